/*
 * Builds a list row for one AsistenteModel by inflating assistant_item_layout into itself and
 * wiring the chat icon's click when it is constructed. Callers then fill the row through setName
 * and setImage. setImage posts each view change through the activity's runOnUiThread, so it may be
 * called from a background thread. getName, getId and getImage read from the model, not from the
 * views, so setName changes only the text that is shown.
 */
package beldedor.solutions.allenovery.components;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amulyakhare.textdrawable.TextDrawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import beldedor.solutions.allenovery.R;
import beldedor.solutions.allenovery.model.AsistenteModel;
import beldedor.solutions.allenovery.utils.Almacen;
import beldedor.solutions.allenovery.utils.Utils;

public class AssistantComponent extends RelativeLayout{
    private ImageView imagen;
    private ImageView icono;
    private TextView nombreAsistente;
    private Context ctx;
    private AsistenteModel asistente;
    private Activity activity;
    private Almacen almacen;

    /**
     * Fields are assigned before inicializar because asignarEventos reads asistente and the click
     * handler later reads ctx. almacen is used only by setImage, which takes the round drawable's
     * fill color from it.
     */
    public AssistantComponent(Context ctx, AsistenteModel asistente, Activity activity, Almacen almacen){
        super(ctx);
        this.ctx = ctx;
        this.asistente = asistente;
        this.activity = activity;
        this.almacen = almacen;
        inicializar();
    }

    private void inicializar(){
        // Inflating with attachToRoot true makes this component the parent of the layout, so the
        // findViewById calls below search the inflated children.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE); inflater.inflate(R.layout.assistant_item_layout, this, true);

        this.imagen = findViewById(R.id.assistant_image);
        this.nombreAsistente = findViewById(R.id.assistant_name);
        this.icono = findViewById(R.id.chatimage);
        asignarEventos(asistente);
    }

    /**
     * The click handler logs the attendant id and name, then shows the no-internet toast when
     * Utils.isInternetAvailable reports false. When the device is online, the handler does nothing
     * further.
     */
    private void asignarEventos(final AsistenteModel asistente){
        icono.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("AppLog", "Queremos hablar con el usuario cuyo id de asistente es " + asistente.getAttendantId() + " y su nombre es " + asistente.getFullName());
                if(!Utils.isInternetAvailable(ctx)){
                    Toast.makeText(ctx, ctx.getString(R.string.nointernet), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public void setName(String name){
        nombreAsistente.setText(name);
    }

    /**
     * enviarImagen chooses the branch. When true, the imagen URL is loaded with Glide and cropped
     * to a circle. When false, letras is drawn on a round TextDrawable. Each branch uses only its
     * own string argument.
     */
    public void setImage(boolean enviarImagen, String letras, String imagen){
        if(enviarImagen){
            // The URL is parsed before posting so that the Runnable can capture a final Uri.
            final Uri miurl = Uri.parse(imagen);

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Glide.with(ctx)
                            .load(miurl)
                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                            .into(AssistantComponent.this.imagen);
                }
            });
        }else{
            // Color.parseColor throws IllegalArgumentException if almacen's background color is
            // not in a format it accepts, such as "#RRGGBB". The drawable is built on the calling
            // thread and is only assigned on the UI thread.
            final TextDrawable drawable = TextDrawable.builder()
                    .buildRound(letras, Color.parseColor(almacen.getBgColor()));

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AssistantComponent.this.imagen.setImageDrawable(drawable);
                }
            });
        }
    }

    /**
     * GONE removes the chat icon from layout, so the row no longer reserves space for it.
     */
    public void hideIcon(){
        icono.setVisibility(GONE);
    }

    public String getName(){
        return asistente.getFullName();
    }

    /**
     * This overrides View.getId, so it returns the model's id and ignores any view id set on the
     * component.
     */
    @Override
    public int getId(){
        return asistente.getId();
    }

    public String getImage(){
        return asistente.getImage();
    }
}
