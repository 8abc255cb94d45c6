/*
 * Activity whose only behaviour is showing the activity_enbicis layout.
 */
package co.gov.drarira.villamov;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class enbicis extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enbicis);
    }
}
