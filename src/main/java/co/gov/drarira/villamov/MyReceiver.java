/*
 * Handles the daily alarm: it turns today's weekday into a Spanish day name, reads the rows stored
 * for that day from the local database and updates a single notification with id 12345. With no
 * rows the notification is cancelled. With one row, tapping it opens notificacion and passes the
 * text along; with several rows it lists them all and opens notificacion2 without extras. On
 * Sundays the database is refreshed before the query, and from API 26 a channel is created before
 * posting.
 */
package co.gov.drarira.villamov;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.util.Calendar;

public class MyReceiver extends BroadcastReceiver {
    /**
     * Channel id and name used on API 26 and later; re-creating a channel with the same id updates
     * only its name, so it keeps the user's settings from earlier days.
     */
    String channelId = "channel-01";
    String channelName = "Pico y Placa";
    int importance = NotificationManager.IMPORTANCE_HIGH;
    private DataBaseManager manager;

    @Override
    public void onReceive(Context context, Intent intent) {
        showNotification(context);
    }

    public void showNotification(Context context) {
        int drawable = R.mipmap.ic_launcher;
        // A new manager is made on each broadcast, since a receiver instance is only valid for the
        // duration of one onReceive.
        manager = new DataBaseManager(context);

        Calendar cld = Calendar.getInstance();
        // Calendar numbers the days from 1 for Sunday to 7 for Saturday; a Wednesday gives 4, so
        // dia becomes Miercoles, and that name is the lookup key below.
        int day = cld.get(Calendar.DAY_OF_WEEK);
        String dia = "";
        String placa1 = "";
        if(day == 1){
            dia = "Domingo";
            try{
                // The database is refreshed only on Sunday, before the query reads it; a SQLite
                // failure is logged and the lookup still runs.
                manager.actualizardb();
            }
            catch (SQLiteException ex) {
                if (ex.getMessage().contains("no such table")) {
                    Log.e("OnCreate", "Creating table picoyplaca2because it doesn't exist!");
                }
            }
        }
        else if(day == 2){
            dia = "Lunes";
        }
        else if(day == 3){
            dia = "Martes";
        }
        else if(day == 4){
            dia = "Miercoles";
        }
        else if(day == 5){
            dia = "Jueves";
        }
        else if(day == 6){
            dia = "Viernes";
        }
        else if(day == 7){
            dia = "Sabado";
        }
        // The number of matching rows decides which notice, if any, is shown.
        Cursor cursor = manager.buscarContacto(dia);
        if (cursor.getCount() == 0){
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Nothing restricted today, so any notice left from an earlier day is removed through
            // the shared id; that notice is usually ongoing and cannot be swiped away.
            notificationManager.cancel(12345);
        }
        else if (cursor.getCount() == 1){
            if (cursor.moveToFirst()){
                do{
                    // With a single row the loop runs once, so placa1 is that row's second-column
                    // text followed by a newline.
                    placa1+=cursor.getString(1)+"\n";
                }while(cursor.moveToNext());
            }


            // The current time as request code keeps each PendingIntent distinct. It is not one-shot,
            // so the ongoing notice opens the screen at every tap; FLAG_IMMUTABLE is required from
            // Android 12 on.
            int requestID = (int) System.currentTimeMillis();
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Intent inwnew = new Intent(context, notificacion.class);
            // If a notificacion screen is already in the task, the activities above it are cleared
            // and it is reused rather than stacked again.
            inwnew.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            inwnew.putExtra("placa",placa1.toString());
            PendingIntent pIntentlogin = PendingIntent.getActivity(context, requestID, inwnew, PendingIntent.FLAG_IMMUTABLE);
            Notification.Builder b = null;
            // From API 26 a notification builder needs a channel id; older versions use the
            // builder without one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                b=new Notification.Builder(context, channelId);
                b.setSmallIcon(drawable)
                        .setContentTitle("Pico y Placa")
                        .setContentText("El vehiculo con placa "+placa1+" tiene el dia de hoy pico y placa");
                b.setContentIntent(pIntentlogin);
                // On API 26 and later the channel's importance governs sound, vibration and
                // lights, so these builder settings matter only on older versions.
                b.setDefaults(Notification.DEFAULT_SOUND);
                b.setAutoCancel(false);
                // Ongoing and not auto-cancelled, so the notice stays after a tap until the no-row
                // cancel removes it or a later notice with id 12345 replaces it.
                b.setOngoing(true);
                // Pattern in milliseconds: wait 1000, vibrate 500, then stay off 1000.
                b.setVibrate(new long[]{1000,500,1000});
                b.setLights(Color.RED,1,0); //Led
                b.setSound(soundUri);

                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // The channel has to exist before a notification can be posted to it
                NotificationChannel notificationChannel=new NotificationChannel(channelId,channelName,importance);
                notificationManager.createNotificationChannel(notificationChannel);
                notificationManager.notify(12345,b.getNotification());
            } else {
                b=new Notification.Builder(context);
                b.setSmallIcon(drawable)
                        .setContentTitle("Pico y Placa")
                        .setContentText("El vehiculo con placa "+placa1+" tiene el dia de hoy pico y placa");

                b.setContentIntent(pIntentlogin);
                b.setDefaults(Notification.DEFAULT_SOUND);
                b.setAutoCancel(false);
                b.setOngoing(true);
                b.setVibrate(new long[]{1000,500,1000});
                b.setLights(Color.RED,1,0);
                b.setSound(soundUri);

                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(12345,b.getNotification());
            }
        }
        else if(cursor.getCount() > 1){
            if (cursor.moveToFirst()){
                do{
                    // Each row adds its text and a separator, so rows A and B give "A - B - ",
                    // ending with the separator.
                    placa1+=cursor.getString(1) + " - ";
                }while(cursor.moveToNext());
            }

            int requestID2 = (int) System.currentTimeMillis();
            Uri soundUri2 = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // No extra is attached here, so notificacion2 receives only the flags.
            Intent inwnew2 = new Intent(context, notificacion2.class);
            inwnew2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pIntentlogin2 = PendingIntent.getActivity(context, requestID2, inwnew2, PendingIntent.FLAG_IMMUTABLE);
            Notification.Builder b = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                b = new Notification.Builder(context, channelId);
                b.setSmallIcon(drawable)
                        .setContentTitle("Pico y Placa")
                        .setContentText("Los Vehiculos con placa " + placa1 + " tienen el dia de hoy pico y placa");
                b.setContentIntent(pIntentlogin2);
                b.setDefaults(Notification.DEFAULT_SOUND);
                b.setAutoCancel(false);
                b.setOngoing(true);
                b.setVibrate(new long[]{1000, 500, 1000});
                b.setLights(Color.RED, 1, 0); //Led
                b.setSound(soundUri2);

                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // The channel has to exist before a notification can be posted to it
                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
                notificationManager.createNotificationChannel(notificationChannel);
                notificationManager.notify(12345, b.getNotification());
            } else {
                b = new Notification.Builder(context);
                b.setSmallIcon(drawable)
                        .setContentTitle("Pico y Placa")
                        .setContentText("Los Vehiculos con placa " + placa1 + " tienen el dia de hoy pico y placa");
                b.setContentIntent(pIntentlogin2);
                b.setDefaults(Notification.DEFAULT_SOUND);
                // Before API 26 this notice cancels itself on tap and is not marked ongoing,
                // unlike the other three branches, and its LED is green.
                b.setAutoCancel(true);
                b.setVibrate(new long[]{1000, 500, 1000});
                b.setLights(Color.GREEN, 1, 0); //Led
                b.setSound(soundUri2);

                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // The same id 12345, so a later day's notice replaces it, or its cancel removes it.
                notificationManager.notify(12345, b.getNotification());
            }
        }
        // Reached on every path, including the no-row case, so the cursor is always closed.
        cursor.close();
    }
}
