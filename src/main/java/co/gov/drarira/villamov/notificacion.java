package co.gov.drarira.villamov;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Opened from the one-plate notification: the plate ("placa") that has pico y placa today.
 */
public class notificacion extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notificacion);
        ((TextView) findViewById(R.id.placa)).setText(getIntent().getStringExtra("placa"));
    }
}
