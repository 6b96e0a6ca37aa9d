/*
 * Lists the current event's locations grouped under coloured category headers, in the device
 * language when the server has entries for it and in a default language otherwise. onCreate checks
 * connectivity and starts getLocations, whose OkHttp callback parses the body with
 * getLocationsFromJSON and then calls createLayout, still on the network thread.
 * getLocationsFromJSON fills the categorias field as a side effect, so it must run before
 * createLayout, which sorts and capitalizes those names. The headers and LocationsComponent rows
 * are added to the LinearLayout through runOnUiThread.
 */
package beldedor.solutions.allenovery.activities.modules;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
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
import beldedor.solutions.allenovery.components.LocationsComponent;
import beldedor.solutions.allenovery.model.Location;
import beldedor.solutions.allenovery.utils.Almacen;
import beldedor.solutions.allenovery.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationsActivity extends AppCompatActivity {
    private ActionBar actionBar;
    private Almacen almacen;
    private LinearLayout ll;
    /**
     * Holds the parsed locations of the latest response; it is assigned from the network callback
     * thread.
     */
    private ArrayList<Location> locations;
    /**
     * Category names, set only inside getLocationsFromJSON; createLayout relies on it and would
     * meet null if called before parsing.
     */
    private ArrayList<String> categorias;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.locations_layout);
        ll = findViewById(R.id.ll);
        almacen = (Almacen) getApplication();
        // Without a connection no request is sent and the dialog ends the screen; the toolbar is
        // still set up below.
        if (Utils.isInternetAvailable(this)) {
            getLocations();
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
        title.setText(getString(R.string.locations));

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        actionBar = getSupportActionBar();

    }

    private void getLocations() {
        OkHttpClient okHttpClient = new OkHttpClient();
        HttpUrl.Builder builder = HttpUrl.parse(getString(R.string.rooturl) + getString(R.string.getlocationsurl)).newBuilder();
        String url = builder.build().toString();

        // The event is chosen by the "eid" header taken from the current event in Almacen, next to
        // the session token in the "token" header.
        final Request request = new Request.Builder().addHeader("token", almacen.getToken()).addHeader("eid", String.valueOf(almacen.getEvento().getId())).url(url).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("David", "onFailure");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Utils.ShowAlertDialogClose(getString(R.string.httperror), LocationsActivity.this, LocationsActivity.this);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.i("David", "onResponse");
                if (response.isSuccessful()) {
                    Log.i("David", "Succesful");

                    String respuesta = response.body().string();
                    Log.i("David", "Resp: " + respuesta);

                    // Parsing and view creation both happen here on the OkHttp callback thread;
                    // only the addView calls inside createLayout are posted to the UI thread.
                    locations = getLocationsFromJSON(respuesta);
                    createLayout(locations);


                } else {
                    String error = response.body().string();
                    Log.i("David", "No succesful :( " + error);
                    // Only a session-expired body produces a dialog, the login one; any other
                    // error response is only logged and the list stays empty.
                    if (error.contains(getString(R.string.sessionexpired))) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Utils.ShowAlertDialogLogin(LocationsActivity.this, LocationsActivity.this);

                            }
                        });
                    }
                }
            }
        });
    }

    private void createLayout(ArrayList<Location> locations) {
        // Sorting ignores case, so "bar", "Cafe" and "Zoo" stay in alphabetical order even with
        // mixed capitals, and it is done before capitalizing so the order does not depend on the
        // server's casing.
        Collections.sort(categorias, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return a.compareToIgnoreCase(b);
            }
        });
        // Each name is rewritten in place, for example "RESTAURANTES" becomes "Restaurantes", so
        // the headers look uniform.
        for (int i = 0; i < categorias.size(); i++) {
            categorias.set(i,getCapitalizedString(categorias.get(i)));
        }

        for (int i = 0; i < categorias.size(); i++) {
            // Each category gets a full-width header 70 pixels high with a 10-pixel top margin,
            // tinted with the event's background colour, followed by its locations.
            final TextView cat = new TextView(this);
            final LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 70);
            headerParams.topMargin = 10;
            cat.setPadding(20, 0, 0, 0);
            cat.setBackgroundColor(Color.parseColor(almacen.getBgColor()));
            cat.setText(categorias.get(i));
            cat.setTextColor(getColor(R.color.white));
            cat.setTextSize(18f);
            cat.setTypeface(cat.getTypeface(), Typeface.BOLD);
            // Views are created on this thread but attached to the layout only on the UI thread;
            // the posted Runnables run in order, so each header still precedes its own rows.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ll.addView(cat, headerParams);
                }
            });
            // Every location is checked against every header, ignoring case, so a type of "bar"
            // lands under "Bar". A location whose type matches no category is never shown, and a
            // category listed twice shows its locations twice.
            for (int j = 0; j < locations.size(); j++) {
                if (locations.get(j).getType().equalsIgnoreCase(categorias.get(i))) {
                    final LocationsComponent locationsComponent = new LocationsComponent(this, locations.get(j), LocationsActivity.this);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ll.addView(locationsComponent);

                        }
                    });

                }
            }
        }

    }

    /**
     * Lowercases the whole string, then uppercases only its first character, e.g. "hOTEL" gives
     * "Hotel". The string must have at least one character, because substring(0, 1) throws on an
     * empty one.
     */
    private String getCapitalizedString(String string) {
        String namel=string.toLowerCase();
        String uno=namel.substring(0, 1).toUpperCase();
        String dos=namel.substring(1);
        namel=uno+dos;
        return namel;
    }

    private ArrayList<Location> getLocationsFromJSON(String respuesta) {
        // Only the language code of the configured locale is used, such as "es" out of es_ES, and
        // it is compared with each entry's "language" field.
        Configuration config = getResources().getConfiguration();
        Locale locale = config.locale;
        Log.i("David", "Habemus locale");
        String idioma = locale.getLanguage();
        String idioma_default=getString(R.string.defaultlanguage);
        ArrayList<Location> locations = new ArrayList<>();
        categorias = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(respuesta);
            JSONArray eventos = jsonObject.getJSONArray("data");
            JSONArray jsonArrayCat = jsonObject.getJSONArray("categoryTwo");
            boolean existe_locale=false;
            boolean existe_locationes=false;

            // Categories come from the "categoryTwo" array, keeping those in the device language;
            // only if none match is the array scanned again for the default language, so the two
            // languages are never mixed.
            for (int i = 0; i < jsonArrayCat.length(); i++) {
                JSONObject object = jsonArrayCat.getJSONObject(i);
                if (object.getString("language").equals(idioma)) {
                    categorias.add(object.getString("cat"));
                    existe_locale=true;
                }
            }
            if (!existe_locale){
                for (int i = 0; i < jsonArrayCat.length(); i++) {
                    JSONObject object = jsonArrayCat.getJSONObject(i);
                    if (object.getString("language").equals(idioma_default)) {
                        categorias.add(object.getString("cat"));
                    }
                }
            }

            // Locations get the same two-pass choice as categories: entries in the device
            // language, or, only when there are none, those in the default language.
            for (int i = 0; i < eventos.length(); i++) {
                idioma = locale.getLanguage();
                Location location = new Location();
                JSONObject object = eventos.getJSONObject(i);
                if (object.getString("language").equals(idioma)) {
                    location.setId(object.getInt("id"));
                    location.setAddress(object.getString("address"));
                    location.setDescription(object.getString("description"));
                    location.setEventId(object.getInt("eid"));
                    location.setName(object.getString("name"));
                    location.setType(object.getString("type"));
                    location.setImageUrl(object.getString("image"));
                    locations.add(location);
                    existe_locationes = true;
                }
            }
            // The fallback applies only when the first pass added nothing; one matching location
            // in the device language skips every default-language entry.
            if (!existe_locationes){
                for (int i = 0; i < eventos.length(); i++) {
                    Location location = new Location();
                    JSONObject object = eventos.getJSONObject(i);
                    if (object.getString("language").equals(idioma_default)) {
                        location.setId(object.getInt("id"));
                        location.setAddress(object.getString("address"));
                        location.setDescription(object.getString("description"));
                        location.setEventId(object.getInt("eid"));
                        location.setName(object.getString("name"));
                        location.setType(object.getString("type"));
                        location.setImageUrl(object.getString("image"));
                        locations.add(location);
                    }

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return locations;
    }

    @Override
    public boolean onSupportNavigateUp() {
        this.finish();
        return super.onSupportNavigateUp();

    }
}
