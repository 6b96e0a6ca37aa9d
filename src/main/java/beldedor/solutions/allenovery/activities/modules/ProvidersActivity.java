/*
 * Sets up the providers screen and requests transfer information for the current event. onCreate
 * colors the toolbar from the Application object, wires the back arrow, and then calls CallApi.
 * CallApi sends an asynchronous request with the token, the event id and a fixed current header.
 * The response body is written to the log, and nothing on screen changes from it.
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
import android.widget.TextView;

import beldedor.solutions.allenovery.R;
import beldedor.solutions.allenovery.utils.Almacen;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ProvidersActivity extends AppCompatActivity {
    private ActionBar actionBar;
    private Almacen almacen;
    @Override
    protected void onCreate(@Nullable Bundle savedInstance){
        super.onCreate(savedInstance);
        setContentView(R.layout.providers_layout);
        // The Application object supplies the toolbar color and the token and event used in the
        // request headers.
        almacen = (Almacen)getApplication();
        Toolbar toolbar = findViewById(R.id.toolbar_top);
        toolbar.setBackgroundColor(Color.parseColor(almacen.getBgColor()));
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        title.setText(getString(R.string.providers));
        ImageView returnButton = toolbar.findViewById(R.id.flecha);
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProvidersActivity.this.finish();
            }
        });
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        actionBar = getSupportActionBar();
        CallApi();
    }

    /**
     * Builds the endpoint from two string resources and enqueues the request. Both callbacks run
     * on an OkHttp background thread and touch no views.
     */
    private void CallApi(){
        OkHttpClient client = new OkHttpClient();
        HttpUrl url = HttpUrl.parse(getString(R.string.rooturl)+
                getString(R.string.gettransferinfourl)).newBuilder().build();
        String urlString = url.toString();
        Request request = new Request.Builder()
                .addHeader("token", almacen.getToken())
                .addHeader("eid", String.valueOf(almacen.getEvento().getId()))
                .addHeader("current", "arrivals")
                .url(urlString)
                .build();

        Call infoCall = client.newCall(request);
        infoCall.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("Tomas","onFailure");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read for every status, because isSuccessful is not checked before
                // reading it.
                final String myResponse = response.body().string();
                Log.i("Tomas",myResponse);
            }
        });
    }
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }
}
