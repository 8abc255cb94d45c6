/*
 * Sets up process-wide services when the app starts: OneSignal push with logging turned off, a
 * handler for opened notifications, a push permission prompt, and a default font for Calligraphy.
 * attachBaseContext installs MultiDex before onCreate runs. When a notification is opened, the
 * "tipo" field in its additional data decides what NotificacionNoticia receives: 0 passes tipo and
 * id, 1 passes tipo, titulo, url and contenido, and 2 passes tipo and url.
 */
package co.gov.drarira.villamov;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.onesignal.OSNotificationOpenedResult;
import com.onesignal.OneSignal;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class CustomApplication extends Application {

    /**
     * Identifier handed to OneSignal.setAppId in onCreate.
     */
    private static final String ONESIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID";

    @Override
    public void onCreate() {
        super.onCreate();

        // OneSignal logging disabled.
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.NONE, OneSignal.LOG_LEVEL.NONE);

        // OneSignal Initialization
        OneSignal.initWithContext(this);
        OneSignal.setAppId(ONESIGNAL_APP_ID);


        // The handler is registered once for each process start.
        OneSignal.setNotificationOpenedHandler(new CustomNotificationOpenedHandler());

        // Recommend moving the below line to prompt for push after informing the user about
        //   how your app will use them.
        OneSignal.promptForPushNotifications();

             // CustomFont Cliente
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/helvetica.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so the classes in the secondary dex files can be
        // loaded by the time onCreate sets up the libraries.
        MultiDex.install(this);
    }

    // Gets called when the user opens the notification
    public class CustomNotificationOpenedHandler implements OneSignal.OSNotificationOpenedHandler {
        @Override
        public void notificationOpened(OSNotificationOpenedResult result) {
            JSONObject notification = result.getNotification().getAdditionalData();


            // Notifications without additional data open nothing.
            if(notification != null) {
                // tipo is parsed as an int for each comparison, and a value outside 0 to 2 opens
                // nothing. A missing key throws JSONException, which is only printed.
                try {
                    //EVENTO
                    if (Integer.parseInt(notification.getString("tipo")) == 0) {

                        Intent intent = new Intent(getApplicationContext(), NotificacionNoticia.class);
                        // NEW_TASK is needed because the activity is started from the application
                        // context rather than from an activity; REORDER_TO_FRONT brings an
                        // existing NotificacionNoticia forward instead of stacking a new one.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        intent.putExtra("tipo", notification.getString("tipo"));
                        intent.putExtra("id", notification.getString("id"));
                        startActivity(intent);
                        Log.i("Log", "notificationOpened: " + notification);
                    }
                    //INFORMATIVO
                    else if (Integer.parseInt(notification.getString("tipo")) == 1) {
                        Intent intent = new Intent(getApplicationContext(), NotificacionNoticia.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        intent.putExtra("tipo", notification.getString("tipo"));
                        intent.putExtra("titulo", notification.getString("titulo"));
                        intent.putExtra("url", notification.getString("url"));
                        intent.putExtra("contenido", notification.getString("contenido"));
                        startActivity(intent);


                        Log.i("Log", "tipo: " + notification.getString("tipo"));
                        Log.i("Log", "titulo: " + notification.getString("titulo"));
                        Log.i("Log", "url: " + notification.getString("url"));
                        Log.i("Log", "contenido: " + notification.getString("contenido"));
                    }
                    //BANCO
                    else if (Integer.parseInt(notification.getString("tipo")) == 2) {
                        Intent intent = new Intent(getApplicationContext(), NotificacionNoticia.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        intent.putExtra("tipo", notification.getString("tipo"));
                        intent.putExtra("url", notification.getString("url"));
                        startActivity(intent);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }



    /**
     * Returns the OneSignal user id, or "" when reading the device state throws; a null device
     * state also ends in the catch, and the exception is printed, not rethrown.
     */
    private String getOneSignalUserID() {
        String userId="";
        try {
            userId = OneSignal.getDeviceState().getUserId();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return userId;

    }
}
