/*
 * Lists the saved plates whose stored day matches today's name, read from the plates table.
 */
package co.gov.drarira.villamov;

import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Calendar;

/**
 * Opened from the several-plates notification: the saved plates that have pico y placa today.
 */
public class notificacion2 extends AppCompatActivity {

    private static final String[] DIAS = {"Domingo", "Lunes", "Martes", "Miercoles", "Jueves", "Viernes", "Sabado"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_placas);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so a Tuesday gives 3 - 1 = 2,
        // "Martes"; the match is on exact text, so stored days must be spelled as in DIAS.
        String dia = DIAS[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
        ((ListView) findViewById(R.id.listaplacas)).setAdapter(new Cursoradapter(this, R.layout.lista_tema_placas,
                new DataBaseManager(this).buscarContacto(dia),
                new String[]{DataBaseManager.CN_PLACA, DataBaseManager.CN_DIA}, new int[]{R.id.textView14, R.id.textView15}));
    }
}
