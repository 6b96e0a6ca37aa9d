/*
 * Fetches and shows the question groups of one contest in the current event. onCreate reads the
 * "cid" and "name" extras, sets up the toolbar, and calls getQuestions. getQuestions sends an
 * asynchronous OkHttp GET with token, eid and cid headers. On success, getQuestionsFromJSON fills
 * questions, autoEval and team from the body. generateLayout then shows either a centred
 * placeholder text or a QuestionActivityAdapter in the RecyclerView. The reload icon and Recargar
 * repeat the fetch, and an error body containing the session-expired text opens a login dialog.
 */
package beldedor.solutions.allenovery.activities.modules;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import beldedor.solutions.allenovery.R;
import beldedor.solutions.allenovery.adapters.QuestionActivityAdapter;
import beldedor.solutions.allenovery.model.QuestionContestModel;
import beldedor.solutions.allenovery.model.QuestionContestSubItem;
import beldedor.solutions.allenovery.utils.Almacen;
import beldedor.solutions.allenovery.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivitiesQuestionsActivity extends AppCompatActivity {


    private TextView mTitle;
    private ActionBar actionBar;
    private Almacen almacen;
    /**
     * Contest id taken from the intent, sent as the "cid" header on every fetch.
     */
    private String cid;
    private String name;
    private RecyclerView rView;
    private LinearLayoutManager lManager;
    /**
     * autoEval and team are written by getQuestionsFromJSON and read by generateLayout.
     */
    private boolean autoEval;
    /**
     * Null until the first successful response, then rebuilt as a new list on each one.
     */
    private ArrayList<QuestionContestModel> questions;
    /**
     * Placeholder shown only when a response has no questions; it always points to the newest one
     * created.
     */
    private TextView tv;
    private RelativeLayout rl;
    private ImageView reload;
    private TextView teamTv;
    private String team;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        almacen = (Almacen) getApplication();
        cid = getIntent().getStringExtra("cid");
        name = getIntent().getStringExtra("name");
        setContentView(R.layout.activity_questions_layout);
        rl = findViewById(R.id.rl);
        teamTv = findViewById(R.id.team);
        rView = findViewById(R.id.rview);
        rView.setHasFixedSize(true);
        lManager = new LinearLayoutManager(ActivitiesQuestionsActivity.this, LinearLayoutManager.VERTICAL, false);
        rView.setLayoutManager(lManager);
        android.support.v7.widget.Toolbar toolbar = findViewById(R.id.toolbar_top); // Attaching the layout to the toolbar object
        // Color.parseColor throws IllegalArgumentException if the stored colour string is not a
        // valid colour format.
        toolbar.setBackgroundColor(Color.parseColor(almacen.getBgColor()));
        mTitle = toolbar.findViewById(R.id.toolbar_title);
        mTitle.setText(name);
        reload = toolbar.findViewById(R.id.reload);
        ImageView flecha = toolbar.findViewById(R.id.flecha);

        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(tv!=null){
                    tv.setVisibility(View.GONE);
                }
                // Clears the visible rows at once; the adapter is replaced only when the new
                // response arrives with questions.
                rView.removeAllViews();
                getQuestions();
            }
        });
        flecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar, so this order is
        // required.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        actionBar = getSupportActionBar();
        getQuestions();
    }

    private void getQuestions() {
        Log.i("Ravel","eid: "+almacen.getEvento().getId());
        Log.i("Ravel","cid: "+cid);

        OkHttpClient client = new OkHttpClient();
        // The URL joins two string resources; HttpUrl.parse returns null for an invalid URL, and
        // newBuilder would then throw.
        HttpUrl.Builder urlBuilder = HttpUrl.parse(getString(R.string.rooturl) + getString(R.string.getquestionsactivity)).newBuilder();
        String url = urlBuilder.build().toString();

        // enqueue runs the callbacks on an OkHttp background thread, which is why UI work is
        // posted with runOnUiThread.
        client.newCall(new Request.Builder()
                .addHeader("token", almacen.getToken())
                .addHeader("eid", String.valueOf(almacen.getEvento().getId()))
                .addHeader("cid", cid)
                .url(url)
                .build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only logged, and the screen keeps whatever it showed
                // before.
                Log.i("Ravel", "onFailure");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.i("Ravel", "onResponse");
                if (response.isSuccessful()) {
                    Log.i("Ravel", "Succesful");
                    // The response body can be read only once, so the string is kept and reused.
                    String responseStr = response.body().string();
                    Log.i("Ravel", responseStr);
                    // Parsing runs on the background thread, so questions is assigned before the
                    // UI runnable is posted.
                    getQuestionsFromJSON(responseStr);
                    // generateLayout sets the title and team texts, so it runs on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            generateLayout();
                        }
                    });
                } else {
                    Log.i("Ravel", "Not succesful");
                    String responseStr = response.body().string();
                    Log.i("Ravel", responseStr);
                    // Only an error body containing the session-expired text opens the login
                    // dialog; other errors are only logged.
                    if (responseStr.contains(getString(R.string.sessionexpired))) {
                        ActivitiesQuestionsActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Utils.ShowAlertDialogLogin(ActivitiesQuestionsActivity.this, ActivitiesQuestionsActivity.this);
                            }
                        });
                    }
                }
            }
        });
    }

    private void generateLayout() {
        // If parsing failed before the loop, questions is still the empty list created at the
        // start of parsing, so this branch shows the placeholder.
        if (questions.size() == 0) {
            mTitle.setText(getString(R.string.questions));
            // Each empty result adds another TextView to rl; earlier ones were hidden by the
            // reload handler but stay in the layout.
            tv = new TextView(ActivitiesQuestionsActivity.this);
            final RelativeLayout.LayoutParams marginLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            marginLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            tv.setTextSize(40);
            tv.setText(getString(R.string.activityavailablesoon));
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rl.addView(tv, marginLayoutParams);
                }
            });
        }
        else{
            // team comes from the last parsed response; for example, "red" is shown as "RED".
            teamTv.setText(team.toUpperCase());
            // The adapter gets the activity twice, plus the shared Almacen and the autoEval flag
            // from the same response.
            final QuestionActivityAdapter adapter = new QuestionActivityAdapter(questions, ActivitiesQuestionsActivity.this, ActivitiesQuestionsActivity.this, almacen, autoEval);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(tv!=null){
                        tv.setVisibility(View.GONE);
                    }
                    rView.setAdapter(adapter);
                }
            });
        }

    }

    /**
     * Upper-cases the first character only, so "ana" becomes "Ana"; an empty string makes
     * substring throw StringIndexOutOfBoundsException.
     */
    private String Capitalize(String original) {
        return original.substring(0, 1).toUpperCase() + original.substring(1);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Closes the screen on up navigation, the same as the back arrow.
        finish();
        return super.onSupportNavigateUp();
    }

    /**
     * Runs the same path as tapping reload: hide the placeholder, clear the rows, fetch again.
     */
    public void Recargar(){
        reload.performClick();
    }

    /**
     * Any missing key or wrong type throws JSONException and stops parsing. Items already added
     * stay in questions and later ones are dropped. If "data" is missing, autoEval and team keep
     * their previous values, or false and null on the first fetch.
     */
    private void getQuestionsFromJSON(String responseStr) {
        questions = new ArrayList<>();
        QuestionContestModel m;
        ArrayList<QuestionContestSubItem> arrayQuestions;
        try {
            JSONObject response = new JSONObject(responseStr);
            JSONArray array = response.getJSONArray("data");
            autoEval = response.getBoolean("autoevaluation");
            team = response.getString("team");
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                arrayQuestions = new ArrayList<>();
                m = new QuestionContestModel();
                // aid is read as a number and stored as text, so 12 becomes "12".
                m.setaId(String.valueOf(obj.getInt("aid")));
                m.setcId(obj.getString("cid"));
                m.seteId(obj.getString("eid"));
                m.setAnswered(obj.getBoolean("answered"));
                m.setResult(obj.getString("result"));
                // Keys are matched exactly, including their spelling and case.
                m.setAnswerText(obj.getString("ansswerText"));
                m.setAnswerId(obj.getInt("ansswerId"));
                // Each group holds its own array under the capitalised "Questions" key.
                JSONArray questionsJSON = obj.getJSONArray("Questions");
                for (int j = 0; j < questionsJSON.length(); j++) {
                    QuestionContestSubItem subItem = new QuestionContestSubItem();
                    JSONObject questionJSON = questionsJSON.getJSONObject(j);

                    subItem.setId(questionJSON.getInt("id"));
                    subItem.setType(questionJSON.getString("type"));
                    subItem.setText(questionJSON.getString("text"));

                    arrayQuestions.add(subItem);
                    // The same list is passed on every pass of the loop. With an empty "Questions"
                    // array it is never set, so the model keeps its default.
                    m.setArrayQuestions(arrayQuestions);
                }
                // A group is added only after all of its sub-questions parsed without error.
                questions.add(m);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }
}
