package co.gov.drarira.villamov;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The plates saved for the pico y placa notice. Column 1 is the plate and column 2 its day.
 */
public class DataBaseManager {

    public static final String TABLE_NAME = "picoyplaca2";
    public static final String CN_ID = "_id";
    public static final String CN_PLACA = "placa";
    public static final String CN_DIA = "dia";
    public static final String CN_ZONA = "zona";
    public static final String CN_DIGITO = "digito";

    public static final String CREATE_TABLE = "create table if not exists " + TABLE_NAME + " ("
            + CN_ID + " integer primary key autoincrement,"
            + CN_PLACA + " text not null unique,"
            + CN_DIA + " text not null,"
            + CN_ZONA + " text,"
            + CN_DIGITO + " integer);";

    private SQLiteDatabase db;

    public DataBaseManager(Context context) {
        db = new DbHelper(context).getWritableDatabase();
    }

    /** 0 when the plate is stored, -1 when it is already saved. */
    public int insertar(String placa, int digito, String dia, String zona) {
        ContentValues valores = new ContentValues();
        valores.put(CN_PLACA, placa);
        valores.put(CN_DIA, dia);
        valores.put(CN_ZONA, zona);
        valores.put(CN_DIGITO, digito);
        return db.insert(TABLE_NAME, null, valores) == -1 ? -1 : 0;
    }

    public Cursor cargarCursorContactos() {
        return db.query(TABLE_NAME, null, null, null, null, null, CN_PLACA);
    }

    public Cursor buscarContacto(String dia) {
        return db.query(TABLE_NAME, null, CN_DIA + "=?", new String[]{dia}, null, null, CN_PLACA);
    }

    /** Drops the plates saved under the old rules (table picoyplaca), which must be saved again. */
    public void actualizardb() {
        db.execSQL("drop table if exists picoyplaca");
        db.execSQL(CREATE_TABLE);
    }
}
