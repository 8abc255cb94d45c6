/*
 * RecyclerView adapter that shows a list of Datacomparendos records: date, number, infraction
 * code, plate, value and status. It shares the lista_tema_multas layout with Adaptermultas. Each
 * bound row shows the comparendos section and hides the multas section. onCreateViewHolder
 * inflates the layout, MyHolder looks up its views once, and onBindViewHolder fills them for each
 * position. A pay button on each row opens a web page for that record's number through an
 * ACTION_VIEW intent.
 */
package co.gov.drarira.villamov;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

public class Adaptercomparendos extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private LayoutInflater inflater;
    private Context context;
    Datacomparendos current;
    String id1;
    /**
     * Goes up by one on every onBindViewHolder call, rebinds of recycled rows included, so it
     * counts bind calls and does not hold a list position.
     */
    int posicion=0;
    /**
     * Starts empty, then the constructor replaces it with the caller's list. Binding and
     * getItemCount read that list directly.
     */
    List<Datacomparendos> data= Collections.emptyList();
    int currentPos=0;
    public Adaptercomparendos(Context context, List<Datacomparendos> data){
        this.context=context;
        inflater= LayoutInflater.from(context);
        this.data=data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with false takes the parent's layout parameters but leaves the
        // RecyclerView to attach the row itself.
        View view=inflater.inflate(R.layout.lista_tema_multas, parent,false);
        MyHolder holder=new MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyHolder myHolder= (MyHolder) holder;
        // Both sections live in the shared layout. INVISIBLE hides the multas section but still
        // keeps its space, which GONE would not.
        myHolder.comparendo.setVisibility(View.VISIBLE);
        myHolder.multa.setVisibility(View.INVISIBLE);
        Datacomparendos current=data.get(position);
        myHolder.fechac.setText(current.Fecha);
        myHolder.ncomparendo2.setText(current.NumeroComparendo);
        myHolder.cinfraccion2.setText(current.CodigoInfraccion);
        myHolder.nplaca.setText(current.NumeroPlaca);
        // The value is shown as stored, behind a "$" sign, with no number formatting.
        myHolder.valor.setText("$"+current.ValorComparendo);
        myHolder.estado2.setText(current.Estado);
        posicion++;
        // A final copy lets the click listener capture this record's number. A new listener is set
        // on every bind, so a recycled row always pays for the record it now shows.
        final String comparendo=current.NumeroComparendo;
        myHolder.pagar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_VIEW with an https URI hands the page to whatever app handles web links,
                // usually a browser. The record number is placed in the id query parameter, with
                // tipo=1 and ios=0.
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://city-transit.example/semovi/pagosws.php?id="+comparendo+"&tipo=1&ios=0")));

            }
        });

    }


    @Override
    public int getItemCount() {
        return data.size();
    }


    /**
     * Looks up every view of the shared layout, the multas fields included, although
     * onBindViewHolder fills only the comparendos fields and the pay button.
     */
    class MyHolder extends RecyclerView.ViewHolder{
        TextView Fresolucion;
        TextView Nresolucion;
        TextView tsancion;
        TextView vmulta;
        TextView estado;
        TextView ncomparendo;
        TextView fcomparendo;
        TextView cinfraccion;
        TextView placa;
        TextView ncomparendo2;
        TextView fechac;
        TextView cinfraccion2;
        TextView nplaca;
        TextView valor;
        TextView estado2;
        ImageView Imagen;
        RelativeLayout multa;
        RelativeLayout comparendo;
        Button pagar;


        public MyHolder(View itemView) {
            super(itemView);

            Fresolucion=(TextView) itemView.findViewById(R.id.textView77);
            Nresolucion=(TextView) itemView.findViewById(R.id.textView78);
            tsancion=(TextView) itemView.findViewById(R.id.textView79);
            vmulta=(TextView) itemView.findViewById(R.id.textView80);
            estado=(TextView) itemView.findViewById(R.id.textView81);
            ncomparendo=(TextView) itemView.findViewById(R.id.textView82);
            fcomparendo=(TextView) itemView.findViewById(R.id.textView83);
            cinfraccion=(TextView) itemView.findViewById(R.id.textView84);
            placa=(TextView) itemView.findViewById(R.id.textView85);
            ncomparendo2=(TextView) itemView.findViewById(R.id.textView95);
            fechac=(TextView) itemView.findViewById(R.id.textView97);
            cinfraccion2=(TextView) itemView.findViewById(R.id.textView99);
            pagar=(Button) itemView.findViewById(R.id.pagoonline);

            nplaca=(TextView) itemView.findViewById(R.id.textView101);
            valor=(TextView) itemView.findViewById(R.id.textView103);
            estado2=(TextView) itemView.findViewById(R.id.textView105);
            // Containers for the two sections; onBindViewHolder switches their visibility so a row
            // shows only one of them.
            multa=(RelativeLayout) itemView.findViewById(R.id.multas);
            comparendo=(RelativeLayout) itemView.findViewById(R.id.comparendos);

        }
    }

}
