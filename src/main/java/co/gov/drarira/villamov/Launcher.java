/*
 * Shows an animated splash screen while it decides whether the app may start. On the first launch
 * it schedules a daily 6:00 broadcast to MyReceiver, and on a fresh install it shows a one-time
 * notice about re-saving plates. Three seconds in, a worker thread reads a version number from the
 * server and hands it to the UI thread. An equal or lower number refreshes the local database,
 * runs the clone check and opens inicio; a higher one asks for an update; an error or non-number
 * offers to close. A second handler task at 13 seconds shows that same close prompt unless the
 * reply cancels it first, and onDestroy drops both tasks.
 */
package co.gov.drarira.villamov;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Calendar;

public class Launcher extends AppCompatActivity {

    /**
     * Created along with the activity on the main thread, so every task posted here, both the
     * version check and the watchdog, runs on the UI thread.
     */
    private Handler handler = new Handler();
    DbHelper dbHelper;
    funciones func;
    /**
     * Private preferences holding the my_first_time and picoyplaca2 flags; both read true when
     * absent, so a fresh install takes both one-time branches in onCreate.
     */
    SharedPreferences settings;
    final String PREFS_NAME = "MyPrefsFile";
    /**
     * Compared with the server's number: a reply of 63 or 64 lets the app start, while 65 demands
     * an update.
     */
    int versionCode = 64;
    /**
     * A files path containing this text is treated as a cloned install, and the process is ended.
     */
    private static final String DUAL_APP_ID_999 = "999";
    private static final char DOT = '.';
    /**
     * The most dots a normal files path may hold; one more ends the process.
     */
    private static final int APP_PACKAGE_DOT_COUNT = 3;
    /**
     * Fixed request code, so a repeated call of alarma2 with FLAG_CANCEL_CURRENT replaces the
     * earlier alarm rather than adding a second one.
     */
    private static final int ALARM_REQUEST_CODE = 1;
    private DataBaseManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        func = new funciones();
        setContentView(R.layout.activity_launcher);
        settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        dbHelper = new DbHelper(this);
        manager = new DataBaseManager(this);
        ImageView v = (ImageView) findViewById(R.id.cargando);
        v.setBackgroundResource(R.drawable.spin_animation);
        // The cast needs spin_animation to be a frame animation; start() keeps the spinner running
        // while the checks below proceed.
        AnimationDrawable frameAnimation = (AnimationDrawable) v.getBackground();
        frameAnimation.start();
        Toast.makeText(this, "User id es:" + func.getOneSignalUserID(), Toast.LENGTH_LONG);

        // An absent flag reads true, so this runs once per install; the flag is written false only
        // after the alarm has been set.
        if (settings.getBoolean("my_first_time", true)) {
            //the app is being launched for first time
            Toast.makeText(this, "Entre todos ayudaremos a construir ciudad", Toast.LENGTH_SHORT).show();

            alarma2();
            // record the fact that the app has been started at least once
            settings.edit().putBoolean("my_first_time", false).apply();
        }

        // The flag is cleared here, before any network reply arrives, so from this point on it
        // reads false in every run of the app.
        if(settings.getBoolean("picoyplaca2", true)){

            func.dialogo(this, "Pico y placa", "Si tenia alguna placa guardada anteriormente, es necesario volver a consultarla y guardarla para que sea notificado, esto es necesario para actualizar la placa con los cambios que existan en el pico y placa.", 1, "Aceptar", "", new funciones.AlertMagnatic() {
                @Override
                public void onButtonClicked(boolean response) {

                }
            });

            settings.edit().putBoolean("picoyplaca2", false).apply();
        }
        Log.e("Bool", Boolean.toString(settings.getBoolean("picoyplaca2", false)));

        // Watchdog: unless something removes it within 13 seconds, runnable offers to close the
        // app. Each of the three branches of the version reply removes it first.
        handler.postDelayed(runnable, 13000);


        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The network read runs off the main thread, which the platform does not allow to
                // block on network I/O; runOnUiThread brings the result back, because dialogs and
                // activity changes must happen on the UI thread.
                new Thread() {
                    @Override
                    public void run() {
                        final String Resultado;
                        Resultado = func.leer("http://www.transit-authority.example/home/semovi/version.php");

                        Launcher.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Anything that is not an integer string, including the literal
                                // error reply, falls through to the last branch.
                                if (!Resultado.equals("error") && func.isInt(Resultado)) {
                                    if (versionCode >= Integer.parseInt(Resultado)) {
                                        handler.removeCallbacks(runnable);
                                        try{
                                            // Refreshes the local database before leaving the
                                            // splash; a SQLite failure is only logged, so start-up
                                            // continues.
                                            manager.actualizardb();
                                            Log.e("Actualizacion","Actualizando....");
                                        }
                                        catch (SQLiteException ex) {
                                            if (ex.getMessage().contains("no such table")) {
                                                Log.e("OnCreate", "Creating table picoyplaca2because it doesn't exist!");
                                            }
                                        }
                                        // The flag was already cleared in onCreate, so this reads
                                        // false and the app goes on to inicio.
                                        if(!settings.getBoolean("picoyplaca2", true)) {
                                            // Runs before the next screen starts, so an install
                                            // judged cloned ends the process here and inicio never
                                            // opens.
                                            checkAppCloning();
                                            Intent intent = new Intent(Launcher.this, inicio.class);
                                            startActivity(intent);
                                            overridePendingTransition(R.anim.zoom_forward_in, R.anim.zoom_forward_out);
                                            // Finishing removes the splash from the back stack, so
                                            // pressing back in inicio does not return here.
                                            Launcher.this.finish();
                                        }
                                    }
                                    else {
                                        handler.removeCallbacks(runnable);
                                        func.dialogo(Launcher.this, "Actualizacion Disponible", "Es necesario actualizar la aplicacion para usarla.", 1, "Actualizar", "", new funciones.AlertMagnatic() {
                                            @Override
                                            public void onButtonClicked(boolean response) {
                                                // Only a true answer opens the store, and the splash
                                                // is finished after that.
                                                if (response) {
                                                    final String appPackageName = getPackageName();
                                                    try {
                                                        // A market link opens the store app; if no activity
                                                        // handles it, the store's web page opens in a
                                                        // browser instead.
                                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                                     } catch (ActivityNotFoundException anfe) {
                                                         startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                                                     }

                                                    finish();
                                                }
                                            }
                                        });
                                    }

                                } else {
                                    // An unreadable reply still refreshes the database, then
                                    // offers to close; a true answer finishes the splash.
                                    handler.removeCallbacks(runnable);
                                    try{
                                        manager.actualizardb();
                                    }
                                    catch (SQLiteException ex) {
                                        // As above, startup goes on.
                                    }
                                    func.getConfirmDialog(Launcher.this, new funciones.AlertMagnatic() {
                                        @Override
                                        public void onButtonClicked(boolean response) {
                                            if (response){
                                                finish();
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                }.start();
            }
        }, 3000);
    }



    /** Leaving the splash screen drops the version check and the watchdog, if they haven't run. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Watchdog body posted for 13 seconds in onCreate; it shows the same close prompt as the
     * failed-check branch.
     */
    private Runnable runnable = new Runnable() {
        public void run() {
            func.getConfirmDialog(Launcher.this, new funciones.AlertMagnatic() {
                @Override
                public void onButtonClicked(boolean response) {
                    if(response){
                        finish();
                    }
                }
            });

        }
    };

    /**
     * Schedules MyReceiver once a day, starting at 6:00:00 today. If that time has already passed,
     * the alarm fires at once, since AlarmManager delivers alarms whose start lies in the past
     * right away; from API 19 on, repeating alarms are inexact, so the delivery time may drift.
     */
    private void alarma2() {
        AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);

        //Gets your current time
        Calendar calendar = Calendar.getInstance();

        //Sets the time to 6:00 AM
        calendar.set(Calendar.HOUR_OF_DAY, 6);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        //Define the intent
        Intent intent = new Intent(this, MyReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, ALARM_REQUEST_CODE, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        //Create the alarm by setting this to repeat daily, put the time the alarm will start in the first line, and interval of the alarm's appearance (in millis) in the third line
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    /**
     * Judges the install by its files path. A path containing "999", or with more than 3 dots,
     * ends the process. For example, "/data/user/0/co.gov.drarira.villamov/files"
     * has exactly 3 dots and passes.
     */
    private void checkAppCloning() {
        String buildPackageName = getFilesDir().getPath();
        if (buildPackageName.contains(DUAL_APP_ID_999)) {
            killProcess();
        } else {
            int dotCount = getDotCount(buildPackageName);
            if (dotCount > APP_PACKAGE_DOT_COUNT) {
                killProcess();
            }
        }
    }

    /**
     * Counts the dots but stops once the count goes past APP_PACKAGE_DOT_COUNT, so the result is
     * capped at 4: a path with 6 dots returns 4, which is all checkAppCloning needs to decide.
     */
    private int getDotCount(String buildPackageName) {
        int dotCount = 0;
        for (int i = 0; i < buildPackageName.length(); i++) {
            if (dotCount > APP_PACKAGE_DOT_COUNT) break;
            char c = buildPackageName.charAt(i);
            if (c == DOT) dotCount++;
        }
        return dotCount;
    }

    private void killProcess() {
        // finish() is only requested; killProcess ends the process right away, so callbacks such
        // as onDestroy may never run.
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

}
