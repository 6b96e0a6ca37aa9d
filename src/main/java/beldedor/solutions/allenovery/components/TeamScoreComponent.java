/*
 * Builds one statistics row: the constructor inflates team_score_layout into this RelativeLayout,
 * looks up its two text views and then fills them with the team name and with the score turned
 * into text.
 */
package beldedor.solutions.allenovery.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import beldedor.solutions.allenovery.R;

/**
 * A row of the statistics: a team and its score.
 */
public class TeamScoreComponent extends RelativeLayout {

    private TextView team;
    private TextView score;

    public TeamScoreComponent(Context ctx, String team, int score) {
        super(ctx);
        // Must run before the setText calls, since team and score stay null until the inflated
        // layout has been searched.
        inicializar();
        this.team.setText(team);
        this.score.setText(String.valueOf(score));
    }

    private void inicializar(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.team_score_layout, this, true);

        team = findViewById(R.id.team);
        score = findViewById(R.id.score);
    }
}
