/*
 * Turns an array of name/value pairs into list rows that show a name, an authorization status and
 * a photo loaded over the network. getView builds a new row for each call and reads the pair at
 * that position. It splits the value at its first slash into a numeric flag and a photo file name,
 * then hands the file name to Picasso. Pairs with a null name or value, or a flag that is not a
 * number, become a row reading "Sin conductores asignados". The nested AsyncTask is a separate
 * helper that downloads a bitmap from a URL in the background and places it in an ImageView.
 */
package co.gov.drarira.villamov;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.InputStream;
import java.net.URL;

import org.apache.http.NameValuePair;

public class AdaptadorLista extends ArrayAdapter
{

    /**
     * Activity whose layout inflater builds each row; it is also the context passed to Picasso.
     */
    Activity context;
    /**
     * Backing array, also handed to the superclass, so the item count follows its length; getView
     * reads its entries by position.
     */
    NameValuePair[] datos;
    Bitmap bitmap;
    /**
     * Both the superclass and this class keep the same array, so changes to its entries show up
     * when the list redraws.
     */
    public AdaptadorLista(Activity context, NameValuePair[] datos) {
        super(context, R.layout.lista_tema, datos);
        this.context = context;
        this.datos = datos;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // A new row is inflated on every call with no parent, and convertView is not reused.
        View item = inflater.inflate(R.layout.lista_tema, null);
        TextView lblTitulo = (TextView)item.findViewById(R.id.textView34);
        TextView estado = (TextView)item.findViewById(R.id.textView35);
        try {
            // Value has the form "<authorization flag>/<photo file>"
            String separar =datos[position].getValue().toString();

                // The limit of 2 splits only at the first slash, so a value of "1/fotos/a.jpg"
                // gives the flag "1" and the file "fotos/a.jpg".
                String[] separated = separar.split("/", 2);
                lblTitulo.setText(datos[position].getName());
                ImageView imag = (ImageView) item.findViewById(R.id.imageView16);
                // Only a flag of exactly 1 counts as authorized. A non-numeric flag throws
                // NumberFormatException, which the catch below handles.
                if (!(Integer.parseInt(separated[0]) == (1))) {
                    estado.setText("Conductor no autorizado ");

                } else {
                    estado.setText("Conductor autorizado");
                }


                // The placeholder drawable shows while the photo loads and stays if the load
                // fails. The callbacks are empty, so neither outcome changes anything else in the
                // row.
                Picasso.with(context)
                        .load("http://taxis.city-transit.example:82/webservicefotoc/"+separated[1])
                        .placeholder(R.drawable.podemos)
                        .error(R.drawable.podemos).into(imag, new Callback() {

                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {

                    }
                });
        }
        catch (NullPointerException | NumberFormatException e) {
            // Reached when the pair or its value is null, or the value has no flag (the placeholder
            // row). The row then reads as having no assigned drivers.
            e.printStackTrace();
            lblTitulo.setText("Sin conductores asignados");
            estado.setText("");
        }
        return(item);
    }


    /**
     * doInBackground runs off the main thread and reads the image from the URL. onPostExecute then
     * runs on the main thread and may touch the ImageView.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap mIcon11 = null;
            try {
                InputStream in = new URL(urldisplay).openStream();
                // If opening or decoding fails, the exception is logged and the bitmap stays null.
                mIcon11 = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return mIcon11;
        }

        protected void onPostExecute(Bitmap result) {
            // A null result clears the image.
            bmImage.setImageBitmap(result);


        }
    }
}
