/*
 * Groups helpers the screens call: two non-cancelable alert dialogs posted to the UI thread, a
 * blocking HTTP GET that returns the body or "error", lookups of the Android ID and the OneSignal
 * user id, and an integer check. Both dialog methods cast their Context to Activity, so they must
 * be given one, and they skip showing when it is finishing.
 */
package co.gov.drarira.villamov;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.provider.Settings;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.onesignal.OneSignal;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class funciones {
    Boolean result;
    /**
     * Receives true from a positive button and false from a negative one.
     */
    public interface AlertMagnatic {
        public void onButtonClicked(boolean buttonClickedIndex);
    }


    /**
     * Shows a fixed connection-error message whose single button reports true; posting to the UI
     * thread lets background threads call it.
     */
    public void getConfirmDialog(final Context mContext, final AlertMagnatic target) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
                alertDialog.setIcon(R.mipmap.ic_launcher);
                alertDialog.setTitle("Error");
                alertDialog.setCancelable(false);
                alertDialog.setMessage("Comprueba tu conexion a internet");
                alertDialog.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        target.onButtonClicked(true);
                    }
                });
                alertDialog.create();

                // Showing a dialog on a finishing activity fails with a window token error, so the
                // show is skipped.
                if(!((Activity) mContext).isFinishing()) {
                    //show dialog
                    alertDialog.show();
                }
            }
        });


    }

    public String getDeviceUniqueID(Activity activity) {
        // Reads the ANDROID_ID setting through the activity's content resolver.
        String device_unique_id = Settings.System.getString(activity.getContentResolver(), Settings.System.ANDROID_ID);
        return device_unique_id;
    }

    /**
     * Blocks until the response arrives, so it must be called off the main thread; any exception
     * leaves "error", and the result is logged either way.
     */
    public String leer(String metodo)
    {
        String res="error";
        HttpClient httpclient = new DefaultHttpClient();
        BasicHttpContext localContext = new BasicHttpContext();
        HttpGet httpget = new HttpGet(metodo);
        try {
            HttpResponse response = httpclient.execute(httpget, localContext);
            res = EntityUtils.toString(response.getEntity(),HTTP.UTF_8);
        } catch (Exception e) {
        }
        Log.e("Leer",res);
        return res;
    }

    /**
     * Any exception from the OneSignal SDK is printed and yields the empty string.
     */
    public String getOneSignalUserID()
    {
        String device_unique_id="";
        try{
            device_unique_id= OneSignal.getDeviceState().getUserId();
        }
        catch (Exception e){
            e.printStackTrace();
        }

        return device_unique_id;
    }

    /**
     * Integer.parseInt throws NumberFormatException for null, empty, non-digit and out-of-range
     * text, so "12" and "-3" give true while "1.5", "" and "3000000000" give false.
     */
    public boolean isInt(String str)
    {
        try
        {
            Integer.parseInt(str);
            return true;
        }
        catch( NumberFormatException e)
        {
            return false;
        }
    }

    /**
     * escoger picks the buttons: 1 adds only the positive one, 2 adds both, and any other value
     * adds none; each button dismisses the dialog before calling target.
     */
    public void dialogo(final Context mContext, String titulo, String mensaje, int escoger, String positiveButton, String negativeButton, final AlertMagnatic target) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
                alertDialog.setIcon(R.mipmap.ic_launcher);
                alertDialog.setTitle(titulo);
                alertDialog.setCancelable(false);
                alertDialog.setMessage(mensaje);
                // Case 2 falls through to the positive button here and gets its negative button
                // from the second switch.
                switch (escoger)
                {
                    case 1:
                    case 2:
                        alertDialog.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                target.onButtonClicked(true);
                            }
                        });
                        break;
                }
                switch (escoger)
                {
                    case 2:
                        alertDialog.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                target.onButtonClicked(false);
                            }
                        });
                        break;
                }
                alertDialog.create();

                if(!((Activity) mContext).isFinishing()) {
                    //show dialog
                    alertDialog.show();
                }
            }
        });


    }
}
