/*
 * RecyclerView adapter that shows a list of Datamultas records in the lista_tema_multas layout
 * shared with Adaptercomparendos, filling the multas section of each row. onCreateViewHolder
 * inflates the layout, MyHolder looks up its views once, and onBindViewHolder copies the record's
 * fields into them. Records whose TipoSancion is "A" have their comparendo-related fields blanked.
 * For the others, the comparendo date is cut down to the part before "T".
 */
package co.gov.drarira.villamov;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

public class Adaptermultas extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private LayoutInflater inflater;
    private Context context;
    Datamultas current;
    Datacomparendos current1;
    String id1;
    int posicion=0;
    /**
     * Starts empty, then the constructor replaces it with the caller's list; getItemCount and
     * binding read that list directly.
     */
    List<Datamultas> data= Collections.emptyList();
    List<Datacomparendos> data2= Collections.emptyList();
    int currentPos=0;
    public Adaptermultas(Context context, List<Datamultas> data){
        this.context=context;
        inflater= LayoutInflater.from(context);
        this.data=data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with false takes the parent's layout parameters but leaves the
        // RecyclerView to attach the row.
        View view=inflater.inflate(R.layout.lista_tema_multas, parent,false);
        MyHolder holder=new MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyHolder myHolder= (MyHolder) holder;
        // Only the multas section is made visible here. The comparendos section keeps whatever
        // visibility the layout gives it.
        myHolder.multa.setVisibility(View.VISIBLE);
        Datamultas current=data.get(position);
        // Keeps the part before the first "T", so a value shaped like "yyyy-MM-ddTHH:mm:ss" shows
        // as "yyyy-MM-dd". A value without "T" is kept whole. The split runs before the type
        // check, so FechaComparendo is read for every record.
        String[] separated = current.FechaComparendo.split("T");
        myHolder.Fresolucion.setText(current.FechaResolucion);
        myHolder.Nresolucion.setText(current.NumeroResolucion);
        // Holders are recycled, so the "A" branch has to blank these four fields. Otherwise a row
        // could still show a previous record's comparendo data.
        if(current.TipoSancion.toString().equals("A")){
            myHolder.ncomparendo.setText("");
            myHolder.fcomparendo.setText("");
            myHolder.cinfraccion.setText("");
            myHolder.placa.setText("");
        }else{
            myHolder.ncomparendo.setText(current.NumeroComparendo);
            myHolder.fcomparendo.setText(separated[0]);
            myHolder.cinfraccion.setText(current.CodigoInf);
            myHolder.placa.setText(current.Placa);
        }

        myHolder.tsancion.setText(current.TipoSancion);
        // The fine value is shown as stored, behind a "$" sign, with no number formatting.
        myHolder.vmulta.setText("$"+current.ValorMulta);
        myHolder.estado.setText(current.TipoEstado);


    }


    @Override
    public int getItemCount() {
        return data.size();
    }


    /**
     * Looks up the same view ids as the holder in Adaptercomparendos, except the pay button and
     * estado2. Several of these fields are never filled by onBindViewHolder here.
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
        ImageView Imagen;
        RelativeLayout multa;
        RelativeLayout comparendo;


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
            nplaca=(TextView) itemView.findViewById(R.id.textView101);
            valor=(TextView) itemView.findViewById(R.id.textView103);
            multa=(RelativeLayout) itemView.findViewById(R.id.multas);
            comparendo=(RelativeLayout) itemView.findViewById(R.id.comparendos);





        }
    }

}
