/*
 * Shows one line of text from date_component_layout. The layout is inflated in a constructor that
 * takes an AttributeSet, so the view can be declared in a layout file, and setText writes straight
 * to the inflated date view.
 */
package beldedor.solutions.allenovery.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import beldedor.solutions.allenovery.R;

public class DateComponent extends RelativeLayout {

    private TextView texto;
    private Context ctx;

    public DateComponent(Context ctx, @Nullable AttributeSet attrs) {
        super(ctx, attrs);
        this.ctx = ctx;
        inicializar();
    }
    
    private void inicializar(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE); inflater.inflate(R.layout.date_component_layout, this, true);

        this.texto = findViewById(R.id.date);
    }
    
    public void setText(String text){
        this.texto.setText(text);
    }
}
