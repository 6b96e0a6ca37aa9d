/*
 * Inflates image_textview_layout from either constructor, the one used for layout inflation or the
 * one used from code. setText forwards its text to the inflated name view.
 */
package beldedor.solutions.allenovery.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import beldedor.solutions.allenovery.R;

public class ImageTextViewComponent extends RelativeLayout {

    private TextView name;

    public ImageTextViewComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        inicializar();
    }

    public ImageTextViewComponent(Context context) {
        super(context);
        inicializar();
    }

    private void inicializar() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE); inflater.inflate(R.layout.image_textview_layout, this, true);

        this.name = findViewById(R.id.name);
    }

    public void setText(String text) {
        // The null check makes setText do nothing, instead of throwing, when the layout has no
        // name view.
        if (name != null) name.setText(text);
    }
}
