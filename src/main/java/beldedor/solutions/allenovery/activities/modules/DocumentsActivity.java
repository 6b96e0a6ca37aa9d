/*
 * Fetches the event's documents and lists them. onCreate sets up the toolbar and, when online,
 * calls getDocuments. Its callback parses the "data" array on the OkHttp worker thread, then adds
 * one FileComponent for each document on the UI thread. A failed request shows the login dialog
 * when the body contains the session-expired text; otherwise it is only logged and the list stays
 * empty.
 */
package beldedor.solutions.allenovery.activities.modules;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import beldedor.solutions.allenovery.R;
import beldedor.solutions.allenovery.components.FileComponent;
import beldedor.solutions.allenovery.model.Document;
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
 * Lists the event's documents, one FileComponent a document. The rows' permission requests
 * return to this activity.
 */
public class DocumentsActivity extends AppCompatActivity {
    private ActionBar actionBar;
    private Almacen almacen;
    /**
     * The container that receives one FileComponent for each document.
     */
    private LinearLayout ll;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.documents_layout);
        ll = findViewById(R.id.ll);
        almacen = (Almacen) getApplication();

        //TOOLBAR STUFF
        Toolbar toolbar = findViewById(R.id.toolbar_top);
        // The toolbar takes the event's bgColor, which must be a string Color.parseColor accepts.
        toolbar.setBackgroundColor(Color.parseColor(almacen.getBgColor()));
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        ImageView back = toolbar.findViewById(R.id.flecha);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        title.setText(getString(R.string.documents));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        actionBar = getSupportActionBar();

        if (Utils.isInternetAvailable(this)) {
            getDocuments();
        } else {
            Utils.ShowAlertDialogClose(getString(R.string.nointernet), this, this);
        }
    }

    private void getDocuments() {
        // A new client for each call; only one call is made, from onCreate.
        OkHttpClient client = new OkHttpClient();
        String url = HttpUrl.parse(getString(R.string.rooturl) + getString(R.string.getdocumentsurl)).newBuilder().build().toString();
        // No method is set on the builder, so OkHttp sends a GET.
        Request request = new Request.Builder()
                .addHeader("token", almacen.getToken())
                .addHeader("eid", String.valueOf(almacen.getEvento().getId()))
                .url(url)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("AppLog", "onFailure");
                Utils.ShowAlertDialogClose(getString(R.string.httperror), DocumentsActivity.this, DocumentsActivity.this);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Read once as a string before the status check, since the body can only be
                // consumed once.
                final String resp = response.body().string();
                if (response.isSuccessful()) {
                    // Parsed off the UI thread; only the finished list is handed to the Runnable.
                    final ArrayList<Document> documents = getDocumentsFromJSON(resp);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Views are added without clearing ll. That works because getDocuments
                            // runs only once, from onCreate.
                            for (Document document : documents) {
                                ll.addView(new FileComponent(DocumentsActivity.this, document, DocumentsActivity.this));
                            }
                        }
                    });
                } else {
                    Log.i("AppLog", "No succesful :( " + resp);
                    // Uses contains rather than equals, so the text still matches inside a larger
                    // error body.
                    if (resp.contains(getString(R.string.sessionexpired))) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Utils.ShowAlertDialogLogin(DocumentsActivity.this, DocumentsActivity.this);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Expects {"data":[{"id":..,"title":..,"extension":..,"file":..}, ...]}.
     */
    private ArrayList<Document> getDocumentsFromJSON(String resp) {
        ArrayList<Document> documents = new ArrayList<>();
        try {
            // A JSONException stops the loop and the documents parsed before it are still
            // returned. If "data" itself is missing, the list is empty.
            JSONArray data = new JSONObject(resp).getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject object = data.getJSONObject(i);
                Document document = new Document();
                document.setId(object.getInt("id"));
                document.setTitle(object.getString("title"));
                document.setExtension(object.getString("extension"));
                document.setFile(object.getString("file"));
                documents.add(document);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return documents;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Closes this screen, then returns whatever the default handling returns.
        finish();
        return super.onSupportNavigateUp();
    }
}
