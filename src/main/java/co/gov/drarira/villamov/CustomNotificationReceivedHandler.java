/*
 * Handles a remote notification as it arrives: logs its additional data when there is any, then
 * hands the same notification, unchanged, back through complete.
 */
package co.gov.drarira.villamov;

import android.content.Context;
import android.util.Log;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationReceivedEvent;
import com.onesignal.OneSignal;

import org.json.JSONObject;

public class CustomNotificationReceivedHandler implements OneSignal.OSRemoteNotificationReceivedHandler {

    @Override
    public void remoteNotificationReceived(Context context, OSNotificationReceivedEvent notificationReceivedEvent) {
        OSNotification notification = notificationReceivedEvent.getNotification();

        JSONObject data = notification.getAdditionalData();

        if (data != null) {

            Log.i("Log", "notificationReceived: " + data);
        }
        // complete is called whether or not additional data exists.
        notificationReceivedEvent.complete(notification);

    }
}
