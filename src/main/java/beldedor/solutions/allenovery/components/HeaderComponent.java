/*
 * Inflates header_layout and lets callers set the text, color and size of its single text view and
 * the color of its background container. Every setter writes straight to a view and keeps no
 * state.
 */
package beldedor.solutions.allenovery.components;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import beldedor.solutions.allenovery.R;

public class HeaderComponent extends RelativeLayout{
    private Context ctx;
    private TextView initial;
    private RelativeLayout background;

    public HeaderComponent(Context ctx){
        super(ctx);
        this.ctx = ctx;
        inicializar();
    }

    private void inicializar(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE); inflater.inflate(R.layout.header_layout, this, true);

        this.initial = findViewById(R.id.initial);
        this.background = findViewById(R.id.background);
    }

    public void setText(String text){
        this.initial.setText(text);
    }

    public void setTextColor(int color){
        this.initial.setTextColor(color);
    }

    public void setTextSize(float size){
        this.initial.setTextSize(size);
    }

    /**
     * This overload takes a string for Color.parseColor, which throws IllegalArgumentException for
     * formats it does not know. "#FF0000" gives red. Only the inner background view is colored,
     * not this layout.
     */
    public void setBackgroundColor(String color){
        this.background.setBackgroundColor(Color.parseColor(color));
    }
}
