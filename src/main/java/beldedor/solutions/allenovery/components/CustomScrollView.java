/*
 * A ScrollView that uses a GestureDetector to decide whether to take a touch gesture away from its
 * children. A move whose vertical distance dominates keeps ScrollView's own intercept decision.
 * Any other move is left to the children. Fading edges are turned off in the constructor.
 */
package beldedor.solutions.allenovery.components;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {

    private GestureDetector gestureDetector;

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Create a new GestureDetector to capture vertical touch events.
        gestureDetector = new GestureDetector(context, new YScrollDetector());

        // Set fading edge to 0 to disable fading edges.
        setFadingEdgeLength(0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        Log.i("AppLog", "OnTouchEvent CustomScrollView");
        return super.onTouchEvent(ev);
    }

    /**
     * This lets us intercept child touches when they are in the vertical direction.
     * Otherwise, touches are passed down to the children.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Log.i("AppLog", "OnInterceptTouchEvent CustomScrollView");
        // super runs first on every event so that ScrollView keeps tracking the gesture, even when
        // its result is discarded below.
        boolean defaultVal = super.onInterceptTouchEvent(ev);
        // The detector reports true for a down event and for a scroll step that is more vertical
        // than horizontal. For example, distanceX 2 with distanceY 10 keeps defaultVal. distanceX
        // 10 with distanceY 2 returns false, so the child keeps the move.
        if (gestureDetector.onTouchEvent(ev)) {
            Log.i("AppLog", "Devolvemos " + defaultVal);
            return defaultVal;
        }
        Log.i("AppLog", "Devolvemos false a pincho");
        return false;
    }

    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            Log.i("AppLog", "onScroll");
            try {
                // Absolute values make the direction irrelevant. Equal distances count as
                // horizontal, so the children keep them.
                if (Math.abs(distanceY) > Math.abs(distanceX)) {
                    Log.i("AppLog", "Ueppale");
                    return true;
                }
                Log.i("AppLog", "Paso");
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            Log.i("AppLog", "onDown");
            return true;
        }

    }

}
