/*
 * Shows one location's image, address and description, fetched from the server by the id passed in
 * the launching Intent, with a button that opens navigation to the address. onCreate checks
 * connectivity and fires the request. The OkHttp callback runs off the main thread and hands the
 * body to createLayout through runOnUiThread, which fills the views and wires the maps button. The
 * Almacen application object supplies the session token and both colours, the toolbar's own and
 * the event's for the button.
 */
package beldedor.solutions.allenovery.activities.modules;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import beldedor.solutions.allenovery.R;
import beldedor.solutions.allenovery.model.Location;
import beldedor.solutions.allenovery.utils.Almacen;
import beldedor.solutions.allenovery.utils.Utils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationDetailActivity extends AppCompatActivity {
    private ActionBar actionBar;
    private int locationId;
    private Almacen almacen;
    private TextView address, description;
    private ImageView imagen;
    private Button button;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_detail);
        almacen = (Almacen) getApplication();

        imagen = findViewById(R.id.imagen);
        address = findViewById(R.id.address);
        description = findViewById(R.id.description);
        button = findViewById(R.id.button);

        // The button's background drawable is cast to GradientDrawable so only its fill colour
        // changes and its shape is kept; a layout giving any other drawable type would throw
        // ClassCastException here.
        GradientDrawable drawable = (GradientDrawable) button.getBackground();
        drawable.setColor(Color.parseColor(almacen.getEvento().getBgColor()));

        // The id must arrive as the "locationId" extra; if the Intent has no extras at all,
        // getExtras() returns null and this line throws.
        locationId = getIntent().getExtras().getInt("locationId");

        // With no connection no request is sent and the dialog ends the screen; the toolbar below
        // is still set up either way.
        if (Utils.isInternetAvailable(this)) {
            obtenerLocation(locationId);
        } else {
            Utils.ShowAlertDialogClose(getString(R.string.nointernet), this, this);
        }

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
        title.setText(getString(R.string.locationsdetails));

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        actionBar = getSupportActionBar();
    }

    private void obtenerLocation(int locationId) {
        OkHttpClient okHttpClient = new OkHttpClient();
        // The URL carries no query parameters: the location id and session token travel as the
        // "id" and "token" request headers instead.
        HttpUrl.Builder builder = HttpUrl.parse(getString(R.string.rooturl) + getString(R.string.getonelocationsurl)).newBuilder();
        String url = builder.build().toString();
        final Request request = new Request.Builder().addHeader("token", almacen.getToken()).addHeader("id", String.valueOf(locationId)).url(url).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure closes the screen with the offline message.
                Log.i("David", "onFailure");
                Utils.ShowAlertDialogClose(getString(R.string.nointernet), LocationDetailActivity.this, LocationDetailActivity.this);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.i("David", "onResponse");
                if (response.isSuccessful()) {
                    Log.i("David", "Succesful");
                    // The body can be read only once, so it is stored as a final string before the
                    // UI-thread Runnable captures it.
                    final String respuesta = response.body().string();
                    Log.i("David", "Response: " + respuesta);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            createLayout(respuesta);
                        }
                    });

                } else {
                    String error = response.body().string();
                    Log.i("David", "No succesful :( " + error);
                    // An error body containing the sessionexpired text leads to the login dialog.
                    // Other errors close the screen with a message.
                    if (error.contains(getString(R.string.sessionexpired))) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Utils.ShowAlertDialogLogin(LocationDetailActivity.this, LocationDetailActivity.this);

                            }
                        });
                    } else {
                        Utils.ShowAlertDialogClose(getString(R.string.httperror), LocationDetailActivity.this, LocationDetailActivity.this);
                    }
                }

            }
        });
    }

    private void createLayout(String respuesta) {
        // Fields are filled in order; if a key is missing the JSONException is only printed, so
        // the fields after it stay at whatever Location's constructor leaves them, and the views
        // below still use them.
        final Location location = new Location();
        try {
            JSONObject jsonObject = new JSONObject(respuesta);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            // Only the first element of "data" is used; an empty array throws JSONException here
            // and leaves every field unset.
            JSONObject info = jsonArray.getJSONObject(0);
            location.setId(info.getInt("id"));
            location.setEventId(info.getInt("eid"));
            location.setType(info.getString("type"));
            location.setName(info.getString("name"));
            location.setDescription(info.getString("description"));
            location.setAddress(info.getString("address"));
            location.setImageUrl(info.getString("image"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setTitle(location.getName());
        Uri uri = Uri.parse(location.getImageUrl());
        // Picasso fetches the image in the background and puts it into the ImageView once loaded.
        Picasso.get().load(uri).into(imagen);
        address.setText(location.getAddress());
        description.setText(location.getDescription());
        button.setText(getString(R.string.opengm));
        button.setTextSize(12f);
        button.setTextColor(getColor(R.color.white));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first attempt uses the google.navigation: scheme, which only a navigation
                // app can handle; if startActivity throws, for example because no app accepts that
                // URI, the catch falls back to a web maps URL built the same way.
                try {
                    String address = location.getAddress();
                    // Spaces become '+' so the address fits in the query, e.g. "Main St 5" becomes
                    // "Main+St+5", and characters such as # and & are percent-encoded.
                    address = Uri.encode(address, " ,").replace(" ", "+");
                    Intent mapsintent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + address));
                    startActivity(mapsintent);
                } catch (Exception e) {
                    // The toast tells the user the maps app is missing, then the same address,
                    // encoded the same way, opens as an http maps query in whatever app handles
                    // web links.
                    Toast.makeText(LocationDetailActivity.this, getString(R.string.nogooglemaps), Toast.LENGTH_LONG).show();
                    String address = location.getAddress();
                    address = Uri.encode(address, " ,").replace(" ", "+");
                    Intent mapsintent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?q=" + address));
                    startActivity(mapsintent);
                }
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        this.finish();
        return super.onSupportNavigateUp();

    }
}
