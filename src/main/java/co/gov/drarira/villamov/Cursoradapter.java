/*
 * Shows cursor rows as list items inflated from lista_tema_placas; newView ignores the layout
 * passed to the constructor. bindView first lets SimpleCursorAdapter fill the from/to mapping,
 * then writes cursor columns 1 and 2 into textView14 and textView15, so the cursor needs at least
 * three columns.
 */
package co.gov.drarira.villamov;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

public class Cursoradapter extends SimpleCursorAdapter {

    private final LayoutInflater inflater;
    private Context mContext;
    private int layout;
    private Context appContext;
    private Cursor cr;

    public Cursoradapter(Context context, int layout, Cursor c,   String[] from,
                         int[] to) {
        super(context, layout, c, from, to);
        this.layout = layout;
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        cr = c;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(R.layout.lista_tema_placas, null);

    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        super.bindView(view, context, cursor);


        TextView iin = (TextView) view.findViewById(R.id.textView14);
        TextView inombre = (TextView) view.findViewById(R.id.textView15);

        // Column indexes are positional, so the query's column order decides what each TextView
        // shows.
        iin.setText(cursor.getString(1));
        inombre.setText(cursor.getString(2));


    }


}
