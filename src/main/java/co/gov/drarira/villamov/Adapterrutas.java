/*
 * RecyclerView adapter that shows routes as cards with a name and a distance. Tapping a card only
 * logs the route name. A separate ClickListener can be registered through setOnItemClickListener.
 * It is kept in a static field, so it is shared by every instance of this adapter. The holder's
 * own onClick passes the adapter position and the view to that listener.
 */
package co.gov.drarira.villamov;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

public class Adapterrutas extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private LayoutInflater inflater;
    private Context context;
    Datarutas current;
    String id1;
    List<Datarutas> data= Collections.emptyList();
    int currentPos=0;
    /**
     * Static, so registering through any adapter instance replaces the listener for all of them.
     */
    private static ClickListener clickListener;
    String array;
    /**
     * The array string is stored but not read anywhere else in this class.
     */
    public Adapterrutas(Context context, List<Datarutas> data, String array){
        this.context=context;
        this.array=array;
        inflater= LayoutInflater.from(context);
        this.data=data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=inflater.inflate(R.layout.container_ruta, parent,false);
        MyHolder holder=new MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyHolder myHolder= (MyHolder) holder;

        Datarutas current=data.get(position);
        myHolder.NombreRuta.setText(current.NombreRuta);
        myHolder.Distancia.setText(current.Distancia);

    }


    @Override
    public int getItemCount() {
        return data.size();
    }


    class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView NombreRuta;
        TextView Distancia;


        public MyHolder(View itemView) {
            super(itemView);

            NombreRuta=(TextView) itemView.findViewById(R.id.textView56);
            Distancia=(TextView) itemView.findViewById(R.id.textView57);
            RelativeLayout card=(RelativeLayout) itemView.findViewById(R.id.cadrview);

            // The click handler on the card only writes the route name to the debug log.
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Log.d("Vimov",NombreRuta.getText().toString());
                    } catch (ClassCastException e) {
                        Log.d("Vimov", "Can't get the fragment manager with this");
                    }
                }
            });
        }

        /**
         * Runs only when some view has this holder set as its click listener. It expects
         * setOnItemClickListener to have been called first.
         */
        @Override
        public void onClick(View v) {
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) when the item is being
            // removed or the layout is not yet updated.
            clickListener.onItemClick(getAdapterPosition(), v);
        }

    }

    public void setOnItemClickListener(ClickListener clickListener) {
        Adapterrutas.clickListener = clickListener;
    }
    /**
     * Callback that receives the clicked row's adapter position and the clicked view.
     */
    public interface ClickListener {
        void onItemClick(int position, View v);

    }
}
