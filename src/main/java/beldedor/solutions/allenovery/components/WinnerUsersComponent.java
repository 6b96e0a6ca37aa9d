/*
 * Builds one ranking row: the constructor inflates winner_users_item_layout into this
 * RelativeLayout, finds its three text views and fills them with the given texts, which are shown
 * exactly as passed, with no formatting.
 */
package beldedor.solutions.allenovery.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import beldedor.solutions.allenovery.R;

/**
 * A row of the user ranking: position, user and score.
 */
public class WinnerUsersComponent extends RelativeLayout {

    private TextView position;
    private TextView user;
    private TextView score;

    /**
     * The argument order is user, position, score, unlike the field order; all three are Strings,
     * so a swapped pair compiles and shows in the wrong view.
     */
    public WinnerUsersComponent(Context ctx, String user, String position, String score) {
        super(ctx);
        inicializar();
        this.position.setText(position);
        this.user.setText(user);
        this.score.setText(score);
    }

    private void inicializar(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.winner_users_item_layout, this, true);

        position = findViewById(R.id.position);
        user = findViewById(R.id.user);
        score = findViewById(R.id.score);
    }
}
