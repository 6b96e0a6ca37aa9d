/*
 * Loads and lists the teams of one rating contest. onCreate reads the contest id, styles the
 * toolbar from the application's Almacen and, only when Utils.isInternetAvailable reports a
 * connection, calls getTeams. getTeams sends an asynchronous GET carrying the token, event id and
 * contest id as headers. On a successful response the callback, which runs on an OkHttp worker
 * thread, has getTeamsFromJSON refill the teams field. It then builds a TeamRatingAdapter from
 * that list and hands only the setAdapter call to the UI thread. A failed response whose body
 * contains the session-expired text asks for a new login; any other failed response shows its body
 * as the message.
 */
package beldedor.solutions.allenovery.activities.modules;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import beldedor.solutions.allenovery.R;
import beldedor.solutions.allenovery.adapters.TeamRatingAdapter;
import beldedor.solutions.allenovery.model.TeamRatingModel;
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

/**
 * The teams of the rating contest whose id arrives as the "cid" extra, each with its rating, which
 * staff change.
 */
public class TeamRatingActivity extends AppCompatActivity {
    /**
     * Application object cast in onCreate; supplies the toolbar colour, the session token and the
     * current event id.
     */
    private Almacen almacen;
    /**
     * Contest id from the launching intent, forwarded unchanged as the "cid" request header.
     */
    private String cid;
    private RecyclerView rView;
    /**
     * Replaced by a new list on every parse and read right after getTeamsFromJSON returns, on the
     * same callback thread.
     */
    private ArrayList<TeamRatingModel> teams;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teamrating_layout);
        // The cast requires the app's Application class to be Almacen, otherwise it throws
        // ClassCastException.
        almacen = (Almacen) getApplication();
        cid = getIntent().getStringExtra("cid");

        rView = findViewById(R.id.rview);
        rView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        Toolbar toolbar = findViewById(R.id.toolbar_top);
        // getBgColor must return a format Color.parseColor accepts, such as "#RRGGBB"; any other
        // string throws IllegalArgumentException.
        toolbar.setBackgroundColor(Color.parseColor(almacen.getBgColor()));
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        title.setText(getString(R.string.teamrating));
        ImageView back = toolbar.findViewById(R.id.flecha);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setSupportActionBar(toolbar);
        // The custom toolbar_title TextView shows the title, so the action bar's own title is
        // hidden to avoid showing it twice.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        if (Utils.isInternetAvailable(this)) {
            getTeams();
        } else {
            Utils.ShowAlertDialogClose(getString(R.string.nointernet), this, this);
        }
    }

    private void getTeams() {
        OkHttpClient client = new OkHttpClient();
        // The root URL and path resources must join into a valid http or https URL, because
        // HttpUrl.parse returns null for anything else.
        String url = HttpUrl.parse(getString(R.string.rooturl) + getString(R.string.getteamratingsurl)).newBuilder().build().toString();
        Request request = new Request.Builder().addHeader("token", almacen.getToken()).addHeader("eid", String.valueOf(almacen.getEvento().getId())).addHeader("cid", cid).url(url).build();
        // enqueue returns at once; both callbacks run on an OkHttp background thread, not the main
        // thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("Alex", "onFailure");
                // Reached only when no HTTP response arrived, for example on a timeout or DNS
                // failure.
                Utils.ShowAlertDialogClose(getString(R.string.httperror), TeamRatingActivity.this, TeamRatingActivity.this);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() consumes the body, so it is read once here, before branching, and the
                // same text serves both the parser and the error dialog.
                String respuesta = response.body().string();
                Log.i("Alex", respuesta);
                if (response.isSuccessful()) {
                    // Runs first so that teams holds the fresh list before the adapter is
                    // constructed from it.
                    getTeamsFromJSON(respuesta);
                    final TeamRatingAdapter adapter = new TeamRatingAdapter(teams, TeamRatingActivity.this, almacen, TeamRatingActivity.this);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            rView.setAdapter(adapter);
                        }
                    });
                } else if (respuesta.contains(getString(R.string.sessionexpired))) {
                    // Taken only for a non-2xx response whose body includes the session-expired
                    // string resource.
                    Utils.ShowAlertDialogLogin(TeamRatingActivity.this, TeamRatingActivity.this);
                } else {
                    Utils.ShowAlertDialogClose(respuesta, TeamRatingActivity.this, TeamRatingActivity.this);
                }
            }
        });
    }

    private void getTeamsFromJSON(String respuesta) {
        // A new list on each call. On a JSONException it keeps the rows added before the bad
        // element; a malformed third element leaves two teams.
        teams = new ArrayList<>();
        try {
            // The body must be an object with a "data" array; if that key is missing, the
            // exception leaves the list empty.
            JSONArray data = new JSONObject(respuesta).getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject obj = data.getJSONObject(i);
                TeamRatingModel team = new TeamRatingModel();
                team.setrId(obj.getInt("rid"));
                team.setaId(obj.getInt("aid"));
                team.seteId(obj.getInt("eid"));
                team.setTeam(obj.getString("team"));
                team.setTitle(obj.getString("title"));
                team.setDescription(obj.getString("description"));
                // The JSON double is narrowed to a float for the model.
                team.setRating((float) obj.getDouble("rating"));
                teams.add(team);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
