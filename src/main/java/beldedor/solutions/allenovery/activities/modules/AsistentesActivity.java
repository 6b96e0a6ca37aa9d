/*
 * Fetches the event's attendee list over HTTP and shows it as an alphabetical list, grouped under
 * one header per initial, with a search box that filters it live. The flow is onCreate, then a
 * network check, then obtenerAsistentes. Its OkHttp callback runs on a background thread, parses
 * the JSON with getAsistentesFromJSON, stores the result in listAsistentes and calls
 * generateLayout. Each change to the search text filters listAsistentes by full name and calls
 * generateLayout again. generateLayout can therefore run on either thread, so every change it
 * makes to the view tree goes through runOnUiThread.
 */
package beldedor.solutions.allenovery.activities.modules;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import beldedor.solutions.allenovery.R;
import beldedor.solutions.allenovery.components.AssistantComponent;
import beldedor.solutions.allenovery.model.AsistenteModel;
import beldedor.solutions.allenovery.utils.Almacen;
import beldedor.solutions.allenovery.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsistentesActivity extends AppCompatActivity{

    private LinearLayout ll;
    private SearchView sView;

    private ActionBar actionBar;
    private Almacen almacen;

    /**
     * Empty until the network callback sets it; the search filter reads it but never replaces it.
     */
    private ArrayList<AsistenteModel> listAsistentes = new ArrayList<>();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        almacen = ( Almacen) getApplication();

        setContentView(R.layout.asistentes_layout);

        ll = findViewById(R.id.ll);
        sView = findViewById(R.id.searchview);

        // Tapping anywhere on the collapsed SearchView expands it for typing, not only the search
        // icon.
        sView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sView.setIconified(false);
            }
        });

        sView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                Log.i("AppLog","Nuevo texto: " +s);

                ArrayList<AsistenteModel> listaFiltrada = new ArrayList<>();

                for(int i = 0; i < listAsistentes.size(); i++){
                    // The match is a case-insensitive substring test on the full name. For
                    // example, "ar" matches "Maria Lopez" and "ARTURO Gil".
                    if (listAsistentes.get(i).getFullName().toLowerCase().contains(s.toLowerCase())){

                        listaFiltrada.add(listAsistentes.get(i));
                    }
                }

                // An empty query shows the complete stored list.
                if (s.equals("")){
                    listaFiltrada = listAsistentes;
                }

                generateLayout(listaFiltrada);

                // Returning false leaves SearchView's default handling in place.
                return false;
            }
        });


        // The list is requested only when a connection is available; otherwise a dialog is shown.
        if (Utils.isInternetAvailable(this)){
            obtenerAsistentes();
        }else {
            Utils.ShowAlertDialogClose(getString(R.string.nointernet),this,this);
        }

        //Colocamos la toolbar
        Toolbar toolbar = findViewById(R.id.toolbar_top);
        toolbar.setBackgroundColor(Color.parseColor(almacen.getBgColor()));
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        title.setText(getString(R.string.attendants));
        ImageView cerrar = toolbar.findViewById(R.id.flecha);
        cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        actionBar = getSupportActionBar();


    }

    private void obtenerAsistentes() {
        OkHttpClient client = new OkHttpClient();

        // The endpoint is the two string resources joined directly, so the root URL resource must
        // supply any separating slash itself.
        HttpUrl.Builder urlBuilder = HttpUrl.parse(getString(R.string.rooturl) + getString(R.string.getattendantsurl)).newBuilder();
        String url = urlBuilder.build().toString();

        // The server identifies the event and session only through the eid and token headers, both
        // taken from the application object.
        Request req = new Request.Builder()
                .addHeader("eid",String.valueOf(almacen.getEvento().getId()))
                .addHeader("token",almacen.getToken())
                .url(url).build();

        // enqueue runs the call off the main thread, so both callbacks below run on an OkHttp
        // worker thread.
        client.newCall(req).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                //Fallo en la conexion
                Log.i("AppLog","onFailure");
                Utils.ShowAlertDialogClose(getString(R.string.nointernet),AsistentesActivity.this,AsistentesActivity.this);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.i("AppLog","onResponse");

                if (response.isSuccessful()){
                    Log.i("AppLog","Succesful");
                    // The body can be read only once, so it is kept in resp for both logging and
                    // parsing.
                    String resp = response.body().string();

                    Log.i("AppLog",resp);

                    // Replacing the shared list here is what makes later search queries filter the
                    // fetched attendees.
                    listAsistentes = getAsistentesFromJSON(resp);

                    generateLayout(listAsistentes);

                }else {
                    String resp = response.body().string();
                    Log.i("AppLog","No succesful :( "+ resp);

                    // Only an error body containing the session-expired text triggers the login
                    // dialog; any other unsuccessful response is only logged.
                    if (resp.contains(getString(R.string.sessionexpired))){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Utils.ShowAlertDialogLogin(AsistentesActivity.this,AsistentesActivity.this);

                            }
                        });
                    }


                }
            }
        });
    }

    /**
     * Rebuilds the whole list view from list: one coloured header row per distinct initial,
     * followed by one AssistantComponent for each attendee whose name starts with that initial.
     */
    private void generateLayout(ArrayList<AsistenteModel> list) {

        // Called from the main thread, runOnUiThread runs the task immediately; from a worker
        // thread it posts the task. Posted tasks run in order, so this clear always happens before
        // the adds queued below it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ll.removeAllViews();
            }
        });


        if (list != null){


            //Obtenemos y ordenamos las iniciales
            ArrayList<String> initials = getInitials(list);

            //Eliminamos las iniciales repetidas
            Set<String> mySet = new LinkedHashSet<>(initials);

            // getInitials returns the initials upper-cased and sorted, and the LinkedHashSet drops
            // repeats while keeping that order. For example, names "bea", "Ana", "Alba" give A, A,
            // B and then the headers A, B.
            ArrayList<String> headers = new ArrayList<String>(mySet);


            for (int i=0; i < headers.size(); i++){

                final RelativeLayout headerRl = new RelativeLayout(AsistentesActivity.this);
                headerRl.setBackgroundColor(Color.parseColor(almacen.getBgColor()));

                final TextView initial = new TextView(AsistentesActivity.this);

                // The header height of 60 and the start margin of 10 are raw pixels, because
                // LayoutParams take pixel values; setTextSize(16) is in sp.
                final RelativeLayout.LayoutParams lpInitial = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 60);
                lpInitial.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

                initial.setText(headers.get(i));
                initial.setTextColor(getColor(R.color.white));
                initial.setTextSize(16);
                initial.setGravity(Gravity.CENTER);
                lpInitial.setMarginStart(10);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        headerRl.addView(initial, lpInitial);
                        ll.addView(headerRl);
                    }
                });

                // Every header scans the whole list, so the work grows with headers times
                // attendees. Grouping uses the first letter of getName, compared
                // case-insensitively, while the row shows getFullName.
                for (int j=0; j< list.size() ; j++){
                    if (list.get(j).getName().substring(0,1).toLowerCase().equals(headers.get(i).toLowerCase())){

                        final AssistantComponent asistantComponent = new AssistantComponent(this, list.get(j), this, almacen);
                        asistantComponent.setName(list.get(j).getFullName());
                        // An image value of "null", "NULL" or empty gives a letter avatar using
                        // the header initial; any other value is passed on as an image URL.
                        if (list.get(j).getImage().equals("null") || list.get(j).getImage().equals("") || list.get(j).getImage().equals("NULL")){

                            asistantComponent.setImage(false,headers.get(i),null);
                        }else {

                            asistantComponent.setImage(true,null,list.get(j).getImage());
                        }
                        asistantComponent.hideIcon();
                        asistantComponent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // The click opens the detail screen, handing over the name and
                                // image under the extra keys that AsistenteDetailActivity reads.
                                Log.i("AppLog","Vamos al detalle, nombre: " +asistantComponent.getName() +", con la id " +asistantComponent.getId());

                                Intent intent = new Intent(AsistentesActivity.this, AsistenteDetailActivity.class);
                                intent.putExtra("name",asistantComponent.getName());
                                intent.putExtra("imageUrl",asistantComponent.getImage());

                                startActivity(intent);

                            }
                        });

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ll.addView(asistantComponent);
                            }
                        });
                    }
                }
            }


        }
    }

    /**
     * Returns one upper-cased first character per attendee, duplicates included, sorted with
     * CASE_INSENSITIVE_ORDER so generateLayout can remove repeats without losing the order.
     */
    private ArrayList<String> getInitials(ArrayList<AsistenteModel> list) {
        ArrayList<String> initials = new ArrayList<>();

        //Obtenemos la inicial de todos los asistentes
        for (int i = 0; i < list.size(); i++) {
            initials.add(list.get(i).getName().toUpperCase().substring(0, 1));
        }

        //Los ordenamos ignorando minusculas y mayusculas
        Collections.sort(initials, String.CASE_INSENSITIVE_ORDER);
        return initials;
    }

    /**
     * Expects an object whose "data" array holds items with id, attendantid, image, name, fullname
     * and lastname. On a JSONException the attendees parsed before the bad item are still
     * returned, which gives an empty list if the top level itself fails.
     */
    private ArrayList<AsistenteModel> getAsistentesFromJSON(String resp) {
        ArrayList<AsistenteModel> list = new ArrayList<>();

        try {
            JSONObject obj = new JSONObject(resp);

            JSONArray arr = obj.getJSONArray("data");

            for (int i = 0 ; i < arr.length() ; i++){

                JSONObject jasist = arr.getJSONObject(i);

                AsistenteModel asistente = new AsistenteModel();
                asistente.setId(jasist.getInt("id"));
                asistente.setAttendantId(jasist.getInt("attendantid"));
                asistente.setImage(jasist.getString("image"));
                asistente.setName(jasist.getString("name"));
                asistente.setFullName(jasist.getString("fullname"));
                asistente.setLastName(jasist.getString("lastname"));

                list.add(asistente);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Up navigation closes the screen, the same as the toolbar arrow.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }
}
