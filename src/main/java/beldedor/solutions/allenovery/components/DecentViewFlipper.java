package beldedor.solutions.allenovery.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * The day, hotel and flight pager of the module screens: a ViewFlipper declared in their layouts
 * (id vflipper); the screens add the pages and flip them on swipes.
 */
public class DecentViewFlipper extends ViewFlipper {

    public DecentViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
