/*
 * Shows the current event's activity categories in a vertical RecyclerView, keeping only entries
 * marked active. onCreate sets up the list and toolbar, then getCategories sends the request with
 * the session token and event id as headers. The OkHttp callback, off the main thread, parses the
 * body into the activities field and builds a MainActivitiesAdapter, whose attachment to the
 * RecyclerView is posted to the UI thread. The adapter also receives the Almacen application
 * object and whether the user's role equals 1.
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
import android.widget.TextView;

import beldedor.solutions.allenovery.R;
import beldedor.solutions.allenovery.adapters.MainActivitiesAdapter;
import beldedor.solutions.allenovery.model.ActivityModel;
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

public class MainActivitiesActivity extends AppCompatActivity {
    private ActionBar actionBar;
    private ArrayList<ActivityModel> activities;
    private Almacen almacen;
    private RecyclerView rView;
    private LinearLayoutManager lManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_main_layout);
        almacen = (Almacen) getApplication();

        //RVEIEW
        rView = findViewById(R.id.rview);
        // Fixed size lets the RecyclerView skip re-measuring itself when adapter contents change.
        rView.setHasFixedSize(true);
        lManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rView.setLayoutManager(lManager);

        //TOOLBAR STUFF
        Toolbar toolbar = findViewById(R.id.toolbar_top);
        toolbar.setBackgroundColor(Color.parseColor(almacen.getBgColor()));
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        ImageView back = toolbar.findViewById(R.id.flecha);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        title.setText(getString(R.string.activities));

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        actionBar = getSupportActionBar();

        // The request starts only after the toolbar is set, and no connectivity check is made
        // first; an offline device ends in onFailure.
        getCategories();

    }

    private void getCategories() {
        OkHttpClient okHttpClient = new OkHttpClient();
        Log.i("David", "Vamos a enviar eid " + almacen.getEvento().getId());
        HttpUrl.Builder builder = HttpUrl.parse(getString(R.string.rooturl) + getString(R.string.getactivitiescategoriesurl)).newBuilder();
        // Both the "token" and "eid" headers are read from Almacen, so a session and a current
        // event must already be stored there.
        final Request request = new Request.Builder().addHeader("token", almacen.getToken()).addHeader("eid", String.valueOf(almacen.getEvento().getId())).url(builder.build()).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failure shows a dialog whose OK closes the screen. Error responses are only
                // logged: no adapter is set, so the list stays empty.
                Log.i("David", "onFailure");
                Utils.ShowAlertDialogClose(getString(R.string.nointernet), MainActivitiesActivity.this, MainActivitiesActivity.this);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.i("David", "onResponse");
                if (response.isSuccessful()) {
                    String respuesta = response.body().string();
                    Log.i("David", respuesta);
                    // getActivitiesFromJSON must run first because generateLayout reads the
                    // activities field it assigns.
                    getActivitiesFromJSON(respuesta);
                    generateLayout();
                } else {
                    String error=response.body().string();
                    Log.i("David", error);
                }
            }
        });
    }

    /**
     * Runs on the network callback thread; the adapter is built here and only setAdapter is posted
     * to the UI thread.
     */
    private void generateLayout() {
        // The boolean passed is whether getUsuario().getRole() equals 1.
        final MainActivitiesAdapter adapter = new MainActivitiesAdapter(activities, this, this,almacen.getUsuario().getRole()==1,almacen);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rView.setAdapter(adapter);

            }
        });
    }

    private void getActivitiesFromJSON(String respuesta) {
        // A fresh list is assigned on every parse, so a reloaded response replaces the previous
        // entries.
        activities = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(respuesta);
            JSONArray activitiesJSON = jsonObject.getJSONArray("data");
            for (int i = 0; i < activitiesJSON.length(); i++) {
                ActivityModel activity = new ActivityModel();
                activity.setActive(activitiesJSON.getJSONObject(i).getBoolean("active"));
                activity.setImage(activitiesJSON.getJSONObject(i).getString("image"));
                activity.setName(activitiesJSON.getJSONObject(i).getString("name"));
                activity.setType(activitiesJSON.getJSONObject(i).getString("type"));
                activity.setcId(activitiesJSON.getJSONObject(i).getString("cid"));
                // Every entry is fully parsed before the active check, so an inactive entry
                // missing a field still raises JSONException and stops the loop.
                if (activity.isActive()){
                    activities.add(activity);
                }
            }
        } catch (JSONException e) {
            // Entries added before a parsing error are kept, so the list may show only part of the
            // response.
            e.printStackTrace();
        }

    }


    @Override
    public boolean onSupportNavigateUp() {
        this.finish();
        return super.onSupportNavigateUp();
    }
}
