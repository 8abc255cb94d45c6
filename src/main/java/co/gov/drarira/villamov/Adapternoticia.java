/*
 * RecyclerView adapter that shows news items as cards with a date, a title and an image loaded by
 * Glide. The item's NoticiaImage value does two jobs: it is the image query id, and it is stored
 * as text in a view of the card. A card click reads that text back and opens an infnoticia2
 * fragment in content_frame. The fragment gets the id and the array string the adapter was built
 * with. The click only works when the context is a FragmentActivity.
 */
package co.gov.drarira.villamov;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.Collections;
import java.util.List;

public class Adapternoticia extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private LayoutInflater inflater;
    private Context context;
    Datanoticias current;
    String id1;
    List<Datanoticias> data= Collections.emptyList();
    int currentPos=0;
    /**
     * Opaque string passed through unchanged to every opened fragment under the "array" key.
     */
    String array;
    public Adapternoticia(Context context, List<Datanoticias> data, String array){
        this.context=context;
        this.array=array;
        inflater= LayoutInflater.from(context);
        this.data=data;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=inflater.inflate(R.layout.container_noticia, parent,false);
        MyHolder holder=new MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyHolder myHolder= (MyHolder) holder;

        Datanoticias current=data.get(position);
        myHolder.Fecha.setText(current.NoticiaFecha);
        myHolder.Encabezado.setText(current.NoticiaTitulo);
        // The item's NoticiaImage value is kept in this view's text, which the click listener
        // reads back to learn which item was tapped.
        myHolder.id.setText(current.NoticiaImage);

        // The image id is appended as the id query parameter. The placeholder shows while loading
        // and stays on error. dontAnimate turns off Glide's transition, so a recycled card swaps
        // images without a fade.
        Glide.with(context).load("http://www.city-traffic.example/home/semovi/consultai.php?id="+
                current.NoticiaImage).placeholder(R.drawable.villavo).error(R.drawable.villavo).dontAnimate().into((myHolder.Imagen));
    }


    @Override
    public int getItemCount() {
        return data.size();
    }


    class MyHolder extends RecyclerView.ViewHolder{

        TextView Fecha;
        TextView Encabezado;
        TextView id;
        ImageView Imagen;
        RelativeLayout card;



        public MyHolder(View itemView) {
            super(itemView);

            Fecha=(TextView) itemView.findViewById(R.id.text_card_name);
            id=(TextView) itemView.findViewById(R.id.textView60);
            Imagen=(ImageView) itemView.findViewById(R.id.image_card_cover);
            Encabezado=(TextView) itemView.findViewById(R.id.textView56);
            card=(RelativeLayout) itemView.findViewById(R.id.cadrview);

            // Set once for each holder, not on every bind. It reads the id text when the click
            // happens, so it always uses whatever item the holder shows at that moment.
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // If the context is not a FragmentActivity, the cast throws
                        // ClassCastException. The catch below logs it and the click does nothing.
                        FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();

                        Fragment fragment = new infnoticia2();
                        Bundle bundle = new Bundle();
                        bundle.putString("id", id.getText().toString());
                        bundle.putString("array",array);
                        fragment.setArguments(bundle);
                        // replace is committed without addToBackStack, so the news fragment takes
                        // the place of the current content in content_frame.
                        fragmentManager.beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                                .replace(R.id.content_frame, fragment).commit();
                    } catch (ClassCastException e) {
                        Log.d("Vimov", "Can't get the fragment manager with this");
                    }
                }
            });

        }
    }

}
