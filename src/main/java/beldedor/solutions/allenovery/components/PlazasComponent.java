/*
 * A layout-inflatable view wrapping one TextView. The two-argument constructor is the one view
 * inflation calls. It inflates plazas_component_layout into the component itself, and setText
 * forwards to the inner TextView.
 */
package beldedor.solutions.allenovery.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import beldedor.solutions.allenovery.R;

/**
 * Built from XML inside header_list_component_layout. Shows the seats of a vehicle, taken over
 * the maximum, such as "3/8".
 */
public class PlazasComponent extends RelativeLayout {

    private TextView texto;

    public PlazasComponent(Context ctx, @Nullable AttributeSet attrs) {
        super(ctx, attrs);
        inicializar();
    }

    private void inicializar(){
        // Inflated with attachToRoot true, so the TextView becomes a child of this view and
        // findViewById below can find it.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE); inflater.inflate(R.layout.plazas_component_layout, this, true);

        this.texto = findViewById(R.id.plazas);
    }

    /**
     * texto is set during construction, so this is usable as soon as the view exists.
     */
    public void setText(String text){
        this.texto.setText(text);
    }
}
