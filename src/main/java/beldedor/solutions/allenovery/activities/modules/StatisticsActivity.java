/*
 * Shows the statistics for the id passed in the "cid" extra. onCreate styles the toolbar and calls
 * getStatsInfo, which fetches the data with OkHttp on a background thread. A successful body goes
 * to parseJSON, which fills the fields for team scores, user scores, the fastest user and the
 * question list. Only after that does generateLayout run on the UI thread, building cards from
 * those fields. The fields are written off the UI thread and read on it, so generateLayout must
 * not run before parseJSON has returned.
 */
package beldedor.solutions.allenovery.activities.modules;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import beldedor.solutions.allenovery.R;
import beldedor.solutions.allenovery.components.FinalUserWinnerComponent;
import beldedor.solutions.allenovery.components.QuestionAnswerComponent;
import beldedor.solutions.allenovery.components.TeamScoreComponent;
import beldedor.solutions.allenovery.components.WinnerUsersComponent;
import beldedor.solutions.allenovery.model.QuestionAnswerModel;
import beldedor.solutions.allenovery.model.ScoreTeam;
import beldedor.solutions.allenovery.model.ScoreUserModel;
import beldedor.solutions.allenovery.utils.Almacen;
import beldedor.solutions.allenovery.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsActivity extends AppCompatActivity {

    private ActionBar actionBar;
    private Almacen almacen;
    /**
     * Sent as the "cid" header of the request; getStringExtra gives null when the extra is absent.
     */
    private String cid;
    /**
     * Container to which generateLayout appends every card, in display order.
     */
    private LinearLayout ll;
    /**
     * Raw score arrays from the response; both are set to empty arrays when the winner block is
     * empty, so no team or user rows are built.
     */
    private JSONArray scoreTeamArray;
    private JSONArray scoreUserArray;
    private ArrayList<QuestionAnswerModel> questionAnswerModels;
    private ArrayList<ScoreUserModel> scoreUserModels;
    private ArrayList<ScoreTeam> scoreTeams;
    /**
     * Kept as a field so that the catch block of parseJSON can rebuild the question list from it
     * after a later parse step fails.
     */
    private JSONArray activity;
    /**
     * Stays null, and fastestUserScore stays 0, when the response has no winner entry; the
     * fastest-user card is then built with those values.
     */
    private String fastestUser;
    private int fastestUserScore;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stats_layout);
        // The Application object supplies the colour, token and event used below; the cast throws
        // ClassCastException if the application class is not Almacen.
        almacen = ((Almacen) getApplication());
        cid = getIntent().getStringExtra("cid");
        ll = findViewById(R.id.ll);

        Toolbar toolbar = findViewById(R.id.toolbar_top);
        // parseColor throws IllegalArgumentException if the stored colour is not in a form such as
        // "#RRGGBB".
        toolbar.setBackgroundColor(Color.parseColor(almacen.getBgColor()));
        TextView titulo = toolbar.findViewById(R.id.toolbar_title);
        titulo.setText(getString(R.string.statistics));
        ImageView flecha = toolbar.findViewById(R.id.flecha);
        flecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        actionBar = getSupportActionBar();

        // Called last, once the toolbar is ready; the screen shows no content until the response
        // has been parsed.
        getStatsInfo();

    }

    private void getStatsInfo() {
        // A new client is made for each call; the request is a plain GET with no query parameters
        // and is identified only by its three headers.
        OkHttpClient client = new OkHttpClient();
        // The two string resources are joined into one URL; HttpUrl.parse returns null if the
        // result is not a valid http or https URL, and newBuilder would then throw.
        HttpUrl url = HttpUrl.parse(getString(R.string.rooturl) + getString(R.string.getstatisticsurl));
        HttpUrl urlGet = url.newBuilder().build();

        Request request = new Request.Builder().addHeader("token", almacen.getToken()).addHeader("eid", String.valueOf(almacen.getEvento().getId())).addHeader("cid", cid).url(urlGet.toString()).build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull final Call call, final IOException e) {
                // A network failure shows a dialog whose OK closes the screen; no retry is made.
                Log.i("David", "onFailure");
                Utils.ShowAlertDialogClose(getString(R.string.nointernet), StatisticsActivity.this, StatisticsActivity.this);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull final Response response) throws IOException {
                Log.i("David", "onResponse");
                // isSuccessful means a 2xx status. Parsing stays on OkHttp's worker thread, and
                // only the view building is posted to the UI thread, because views may only be
                // changed there.
                if (response.isSuccessful()) {
                    Log.i("David", "Succesful");
                    // string() reads and closes the body, so it can be consumed only once; the
                    // logged text and the parsed text are the same string.
                    String json = response.body().string();
                    Log.i("David", json);
                    parseJSON(json);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            generateLayout();
                        }
                    });

                } else {
                    Log.i("David", "Not succesful");
                    String error = response.body().string();
                    Log.i("David", error);

                    // Only an error body containing the sessionexpired text gets a dialog; any
                    // other failing status is only logged, and the screen stays without content.
                    if (error.contains(getString(R.string.sessionexpired))) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Utils.ShowAlertDialogLogin(StatisticsActivity.this, StatisticsActivity.this);
                            }
                        });

                    }

                }
            }
        });
    }

    /**
     * Appends to ll in this order: teams title, team scores card, divider, user ranking title,
     * ranking card, divider, fastest-user title and card, then one component per question. The
     * lists are never null here, because parseJSON creates them before parsing; an empty list
     * gives an empty card.
     */
    private void generateLayout() {
        //creating the view
        CardView titleTeamsCard = new CardView(this);
        titleTeamsCard.setElevation(3);
        titleTeamsCard.setUseCompatPadding(true);

        //creating the title card
        RelativeLayout titleTeams = new RelativeLayout(this);
        // This one params object is also passed for every later card, so changing its margins (10,
        // 10, 10, 20 px) changes all of them at once.
        RelativeLayout.LayoutParams teamsTitleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        teamsTitleParams.setMargins(10, 10, 10, 20);
        titleTeamsCard.addView(titleTeams, teamsTitleParams);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        TextView teams = new TextView(this);
        teams.setTextSize(20);
        teams.setGravity(Gravity.CENTER);
        teams.setText(getString(R.string.scorebyteams));
        titleTeams.addView(teams, titleParams);
        ll.addView(titleTeamsCard);

        //create the card
        CardView teamsCard = new CardView(this);
        teamsCard.setElevation(3);
        teamsCard.setUseCompatPadding(true);
        LinearLayout teamsScore = new LinearLayout(this);
        teamsScore.setOrientation(LinearLayout.VERTICAL);
        teamsCard.addView(teamsScore, teamsTitleParams);

        //adding the team scores
        for (int i = 0 ; i < scoreTeams.size();i++){
            // One row per team, in the order the server sent them; no sorting is done here.
            teamsScore.addView(new TeamScoreComponent(this,scoreTeams.get(i).getTeam(),scoreTeams.get(i).getScore()));
        }
        ll.addView(teamsCard);

        //add the divider
        RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,5);
        ImageView divider = new ImageView(this);
        divider.setBackgroundColor(getColor(R.color.black));
        dividerParams.setMargins(0,20,0,0);
        ll.addView(divider,dividerParams);

        //add the title for the user score
        CardView titleUsersCard = new CardView(this);
        titleUsersCard.setElevation(3);
        titleUsersCard.setUseCompatPadding(true);

        RelativeLayout titleUsers = new RelativeLayout(this);
        titleUsersCard.addView(titleUsers, teamsTitleParams);

        TextView users = new TextView(this);
        users.setTextSize(20);
        users.setGravity(Gravity.CENTER);
        users.setText(getString(R.string.userranking));
        titleUsers.addView(users, titleParams);
        ll.addView(titleUsersCard);

        //create the card
        CardView userScoreCard = new CardView(this);
        userScoreCard.setElevation(3);
        userScoreCard.setUseCompatPadding(true);
        LinearLayout winners = new LinearLayout(this);
        winners.setOrientation(LinearLayout.VERTICAL);
        userScoreCard.addView(winners, teamsTitleParams);


        for (int i = 0; i < scoreUserModels.size(); i++) {
            // The rank shown is the list position plus one, so the server's order defines the
            // ranking; for example, the third entry is shown as "3".
            winners.addView(new WinnerUsersComponent(this, scoreUserModels.get(i).getUser(), String.valueOf(i + 1), String.valueOf(scoreUserModels.get(i).getScore())));
        }
        ll.addView(userScoreCard);
        ImageView divider2 = new ImageView(this);
        divider2.setBackgroundColor(getColor(R.color.black));
        ll.addView(divider2,dividerParams);

        //add the title for the fastest usser
        CardView titlefinalUserCard = new CardView(this);
        titlefinalUserCard.setElevation(3);
        titlefinalUserCard.setUseCompatPadding(true);
        RelativeLayout fastestList = new RelativeLayout(this);
        titlefinalUserCard.addView(fastestList,teamsTitleParams);
        TextView fastest = new TextView(this);
        fastest.setTextSize(20);
        fastest.setGravity(Gravity.CENTER);
        fastest.setText(getString(R.string.fastestuser));
        fastestList.addView(fastest, titleParams);


        ll.addView(titlefinalUserCard);


        //add the user

        final CardView finalUserCard = new CardView(this);
        finalUserCard.setCardElevation(3);
        finalUserCard.setUseCompatPadding(true);

        LinearLayout llFastest = new LinearLayout(this);
        llFastest.setOrientation(LinearLayout.HORIZONTAL);
        finalUserCard.addView(llFastest,teamsTitleParams);

        TextView fastestUserTitle = new TextView(this);
        fastestUserTitle.setText(fastestUser);
        fastestUserTitle.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams finalUserParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        finalUserParams.gravity = Gravity.CENTER;

        FinalUserWinnerComponent finalUserWinnerComponent = new FinalUserWinnerComponent(this);
        // Score and name come from the fields set by parseJSON; without a winner entry they are 0
        // and null.
        finalUserWinnerComponent.setScore(fastestUserScore);
        finalUserWinnerComponent.setUser(fastestUser);

        finalUserCard.addView(finalUserWinnerComponent);

        finalUserCard.setBackgroundColor(getColor(R.color.backcolor));



        // generateLayout already runs on the UI thread, where runOnUiThread executes the action at
        // once. This card is therefore still added before the question components.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ll.addView(finalUserCard);
            }
        });

        for (int i = 0; i < questionAnswerModels.size(); i++) {
            // Each component receives the Almacen, the activity id and the active flag along with
            // the question, answer and user name.
            QuestionAnswerComponent question = new QuestionAnswerComponent(this, questionAnswerModels.get(i).getQuestion(), questionAnswerModels.get(i).getAnswer(), questionAnswerModels.get(i).getName(),almacen,questionAnswerModels.get(i).getAid(),questionAnswerModels.get(i).isActive());
            ll.addView(question);
        }

    }

    /**
     * Builds the three model lists and the fastest-user fields from the response body. The lists
     * are created first, so they exist even when parsing fails. A missing key makes org.json throw
     * JSONException, which skips every later step and enters the fallback below.
     */
    private void parseJSON(String json) {
        questionAnswerModels = new ArrayList<>();
        scoreUserModels = new ArrayList<>();
        scoreTeams = new ArrayList<>();
        try {
            JSONObject general = new JSONObject(json);
            JSONObject data = general.getJSONObject("data");
            // Read before the score blocks, so that the fallback can still list the questions when
            // one of those blocks is malformed.
            activity = data.getJSONArray("activity");
            // In org.json, getJSONArray throws JSONException for a missing key, so an absent block
            // goes to the catch. An empty "userganadorfinal" instead clears both score arrays, and
            // the user and team cards are shown empty.
            if (data.getJSONArray("scoreUser") == null || data.getJSONArray("scoreTeam") == null || data.getJSONArray("userganadorfinal").length() <= 0) {
                scoreUserArray = new JSONArray();
                scoreTeamArray = new JSONArray();
            } else {
                scoreUserArray = data.getJSONArray("scoreUser");
                scoreTeamArray = data.getJSONArray("scoreTeam");
                // Only the first winner entry is read; any further entries are ignored.
                JSONObject finalUser = data.getJSONArray("userganadorfinal").getJSONObject(0);
                fastestUser = finalUser.getString("name");
                fastestUserScore = finalUser.getInt("score");
            }
            Log.i("David","questionAnswerModel");
            // Each entry needs "activity", "active", a "questions" object with "questions" and
            // "answer", and a "user" object with "userId", "name" and "date"; any missing one ends
            // parsing here.
            for (int i = 0; i < activity.length(); i++) {
                JSONObject holderJSON = activity.getJSONObject(i);
                QuestionAnswerModel holderObjetc = new QuestionAnswerModel();
                JSONObject questions = holderJSON.getJSONObject("questions");
                JSONObject user = holderJSON.getJSONObject("user");
                holderObjetc.setAid(holderJSON.getInt("activity"));
                holderObjetc.setActive(holderJSON.getBoolean("active"));
                holderObjetc.setQuestion(questions.getString("questions"));
                holderObjetc.setAnswer(questions.getString("answer"));
                holderObjetc.setUserId(user.getInt("userId"));
                holderObjetc.setName(user.getString("name"));
                holderObjetc.setDate(user.getString("date"));

                questionAnswerModels.add(holderObjetc);
            }
            Log.i("David","ScoreUserModel");
            // User rows keep the server order, which generateLayout turns into ranks.
            for (int i = 0; i < scoreUserArray.length(); i++) {
                ScoreUserModel scoreUserModel = new ScoreUserModel();
                JSONObject holderJSON = scoreUserArray.getJSONObject(i);
                scoreUserModel.setScore(holderJSON.getInt("score"));
                scoreUserModel.setTeam(holderJSON.getString("team"));
                scoreUserModel.setUser(holderJSON.getString("name"));
                scoreUserModels.add(scoreUserModel);
            }

            Log.i("David","scoreTeams");
            for (int i = 0; i < scoreTeamArray.length(); i++) {
                JSONObject scoreTeamsJSo = scoreTeamArray.getJSONObject(i);
                ScoreTeam scoreTeamObj = new ScoreTeam();
                scoreTeamObj.setScore(scoreTeamsJSo.getInt("score"));
                scoreTeamObj.setTeam(scoreTeamsJSo.getString("team"));
                scoreTeams.add(scoreTeamObj);
            }


        } catch (JSONException e) {
            // Fallback so the questions are still listed when the score data fails to parse: they
            // are listed anew, once each. scoreUserModels and scoreTeams keep whatever entries
            // were added before the failure. Without an activity array no question is listed.
            e.printStackTrace();
            questionAnswerModels = new ArrayList<>();
            try {
                for (int i = 0; activity != null && i < activity.length(); i++) {
                    JSONObject holderJSON = activity.getJSONObject(i);
                    QuestionAnswerModel holderObjetc = new QuestionAnswerModel();
                    JSONObject questions = holderJSON.getJSONObject("questions");
                    JSONObject user = holderJSON.getJSONObject("user");
                    holderObjetc.setAid(holderJSON.getInt("activity"));
                    holderObjetc.setActive(holderJSON.getBoolean("active"));
                    holderObjetc.setQuestion(questions.getString("questions"));
                    holderObjetc.setAnswer(questions.getString("answer"));
                    holderObjetc.setUserId(user.getInt("userId"));
                    holderObjetc.setName(user.getString("name"));
                    holderObjetc.setDate(user.getString("date"));

                    questionAnswerModels.add(holderObjetc);
                }

            } catch (JSONException j) {
                j.printStackTrace();
            }
        }
    }

    /**
     * finish runs before the superclass handles the up action, so the up button closes this
     * screen.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }
}
