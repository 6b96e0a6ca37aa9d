/*
 * Stand-in for com.aurelhubert:simpleratingbar (com.aurelhubert.simpleratingbar.SimpleRatingBar),
 * which is not served here. It hands on to android.widget.RatingBar: whole stars, setRating(int),
 * and a listener that hears the user's changes only (not the app's own setRating calls).
 */
package com.aurelhubert.simpleratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

public class SimpleRatingBar extends RatingBar {

    public interface SimpleRatingBarListener {
        void onValueChanged(int value);
    }

    public SimpleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStepSize(1f);
    }

    public void setRating(int rating) {
        super.setRating((float) rating);
    }

    public void setListener(final SimpleRatingBarListener listener) {
        setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (fromUser) {
                    listener.onValueChanged(Math.round(rating));
                }
            }
        });
    }
}
