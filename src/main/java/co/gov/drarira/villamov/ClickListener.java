package co.gov.drarira.villamov;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.List;

public class ClickListener implements GoogleMap.OnMapClickListener {

    // Variables de clase.
    private GoogleMap mMap;
    private TextView direccion;
    private TextView direccion1;
    private Context context;
    public ClickListener(Context context, GoogleMap map, TextView direccion1, TextView direccion) {
        this.mMap = map;
        this.direccion = direccion;
        this.direccion1 = direccion1;
        this.context=context;
    }


    @Override
    public void onMapClick(LatLng coordenadas) {
        Log.v("ClickListener lat:", String.valueOf(coordenadas.latitude));
        Log.v("ClickListener long: ", String.valueOf(coordenadas.longitude));
        // Borra todos los marcadores dibujados previamente.
        mMap.clear();
        // Agrega un marcador donde se hizo "click".
        mMap.addMarker(new MarkerOptions()
                .position(coordenadas)
                .title("Coordenadas:")
                .snippet("Latitud: " + String.valueOf(coordenadas.latitude) + " Longitud: " + String.valueOf(coordenadas.longitude)));



        Double[] lat = { coordenadas.latitude ,   coordenadas.longitude };
        // Lanza el hilo que busca los datos reversos.
        new ReverseGeocodingTask(context).execute(lat);


        // Y lo muestra en el texto dinamico existente a la derecha en la activity.
        direccion.setText("" + String.valueOf(coordenadas.latitude)+ "," +String.valueOf(coordenadas.longitude));

    }

    private class ReverseGeocodingTask extends AsyncTask<Double, Void, String> {
        Context mContext;

        public ReverseGeocodingTask(Context context) {
            super();
            mContext = context;
        }

        // Find the address using reverse geocode...  Done in its own thread.
        @Override
        protected String doInBackground(Double... params) {
            Geocoder geocoder = new Geocoder(mContext);
            double latitude = params[0];
            double longitude = params[1];

            List<Address> addresses = null;
            String addressText="";

            try {
                addresses = geocoder.getFromLocation(latitude, longitude,1);
            } catch (IOException e) {
                e.printStackTrace();
            }


            // El backgroundTask devolvera un String como resultado.
            // Asumiendo que hay almenos un resultado.
            if(addresses != null && addresses.size() > 0 ){
                Address address = addresses.get(0);

                addressText = String.format("%s, %s, %s",
                        address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : "",
                        address.getLocality(),
                        address.getCountryName());
            }
            return addressText;
        }

        // Note:  This is run on the GUI thread.
        @Override
        protected void onPostExecute(String addressText) {

            direccion1.setText(addressText);

            Toast.makeText(context,"La direccion es: "+addressText,Toast.LENGTH_LONG).show();

        }
    }

}
