/*
 * Inflates winner_user_layout and exposes setters for the user and score labels. It keeps no data
 * besides the context, which is used to look up the score label string.
 */
package beldedor.solutions.allenovery.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import beldedor.solutions.allenovery.R;

public class FinalUserWinnerComponent extends RelativeLayout {

    private TextView user;
    private TextView score;
    private Context ctx;

    public FinalUserWinnerComponent(Context ctx) {
        super(ctx);
        this.ctx = ctx;
        inicializar();
    }

    private void inicializar(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.winner_user_layout, this, true);

        user = findViewById(R.id.user);
        score = findViewById(R.id.score);
    }

    public void setUser(String userName){
        user.setText(userName);
    }

    public void setScore(int score){
        // The text is the localized score label followed by ": " and the number, so a score of 42
        // shows the label, then ": 42".
        this.score.setText(ctx.getString(R.string.score) + ": " + String.valueOf(score));
    }
}
