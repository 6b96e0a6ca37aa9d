/*
 * Shows staff the vehicles of one transfer run and lets them change passengers and vehicles.
 * onCreate sets up the toolbar and the spinner lists, then getTransfers fetches the vehicles.
 * parseVehicles builds VehicleModel objects on the OkHttp thread, and populateLayout rebuilds the
 * views on the UI thread. The public change methods all go through post, and every successful post
 * runs getTransfers again so the screen shows the server's state. The token and event id come from
 * the shared Almacen.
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
import beldedor.solutions.allenovery.adapters.TransferAdapter;
import beldedor.solutions.allenovery.components.HeaderListComponent;
import beldedor.solutions.allenovery.model.PassengerModel;
import beldedor.solutions.allenovery.model.VehicleModel;
import beldedor.solutions.allenovery.utils.Almacen;
import beldedor.solutions.allenovery.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The transfer list: the "action" extra (arrivals or departures) picks which vehicles the server
 * sends. Each vehicle shows a HeaderListComponent and then one row a passenger. Staff changes
 * (a passenger's status or data, a new car, a vehicle's type) are posted here.
 */
public class ArrivalsListActivity extends AppCompatActivity {
    private ActionBar actionBar;
    private Almacen almacen;
    /**
     * Must be present, since equals is called on it in onCreate. It is also sent as the "current"
     * header, so the value chooses the server's data as well as the title.
     */
    private String action;
    private LinearLayout transferList;
    /**
     * titles and images are parallel lists, built once in onCreate and handed to every vehicle
     * header.
     */
    private ArrayList<String> titles;
    private ArrayList<Integer> images;
    /**
     * One client, shared by the list fetch and every post.
     */
    private OkHttpClient client;
    /** One icon a vehicle type, in the order of almacen.getVehicleTypes. */
    private static final int[] ICONS = {R.drawable.vehiclecar, R.drawable.vehiclevan, R.drawable.vehiclebus};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.arrivals_list_layout);
        almacen = (Almacen) getApplication();
        action = getIntent().getStringExtra("action");
        client = new OkHttpClient();
        Toolbar toolbar = findViewById(R.id.toolbar_top);
        // The event's bgColor must be a string Color.parseColor accepts, such as "#RRGGBB", or it
        // throws IllegalArgumentException.
        toolbar.setBackgroundColor(Color.parseColor(almacen.getBgColor()));
        TextView titulo = toolbar.findViewById(R.id.toolbar_title);
        // Only the exact value "departures" gives the departures title; any other value is titled
        // as arrivals.
        titulo.setText(action.equals("departures") ? getString(R.string.departures) : getString(R.string.arrivals));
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
        transferList = findViewById(R.id.transferlist);

        // The spinner of each header offers the vehicle types by name, each with its icon.
        titles = new ArrayList<>();
        images = new ArrayList<>();
        for (int i = 0; i < almacen.getVehicleTypes().size(); i++) {
            titles.add(almacen.getVehicleTypes().get(i).getName());
            // Icons wrap when there are more types than icons. With four types, i = 3 gives 3 % 3
            // = 0, the car icon again.
            images.add(ICONS[i % ICONS.length]);
        }

        if (Utils.isInternetAvailable(this)) {
            getTransfers();
        } else {
            Utils.ShowAlertDialogClose(getString(R.string.nointernet), this, this);
        }
    }

    /**
     * GET of the vehicles with token, event id and the "current" header (arrivals or departures).
     * The answer replaces the whole list.
     */
    private void getTransfers() {
        String url = HttpUrl.parse(getString(R.string.rooturl) + getString(R.string.gettransferinfourl)).newBuilder().build().toString();
        Request request = new Request.Builder()
                .addHeader("token", almacen.getToken())
                .addHeader("eid", String.valueOf(almacen.getEvento().getId()))
                .addHeader("current", action)
                .url(url)
                .build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("Alex", "onFailure");
                Utils.ShowAlertDialogClose(getString(R.string.nointernet), ArrivalsListActivity.this, ArrivalsListActivity.this);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String respuesta = response.body().string();
                if (response.isSuccessful()) {
                    // Parsed on the worker thread; only the finished list crosses to the UI
                    // thread.
                    final ArrayList<VehicleModel> vehicles = parseVehicles(respuesta);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            populateLayout(vehicles);
                        }
                    });
                } else {
                    // checkError runs here on the worker thread and posts its own dialog to the UI
                    // thread.
                    checkError(respuesta);
                }
            }
        });
    }

    /**
     * Parsing stops at the first JSONException and returns the vehicles completed before it. A
     * vehicle is added only after all its passengers parse. So if the second vehicle has a
     * passenger without "terminal", the result holds just the first vehicle.
     */
    private ArrayList<VehicleModel> parseVehicles(String respuesta) {
        ArrayList<VehicleModel> vehicles = new ArrayList<>();
        try {
            JSONArray jsonVehicles = new JSONArray(respuesta);
            for (int i = 0; i < jsonVehicles.length(); i++) {
                JSONObject v = jsonVehicles.getJSONObject(i);
                JSONArray jsonPassengers = v.getJSONArray("passengers");
                ArrayList<PassengerModel> passengers = new ArrayList<>();
                for (int x = 0; x < jsonPassengers.length(); x++) {
                    JSONObject p = jsonPassengers.getJSONObject(x);
                    passengers.add(new PassengerModel(p.getInt("id"), p.getString("name"), p.getString("flight"),
                            p.getString("hour"), p.getString("date"), p.getString("airport"), p.getString("terminal"),
                            p.getInt("status")));
                }
                // The integer vehicleType is kept as a string, and ChangeVehicleType sends it back
                // in that form.
                vehicles.add(new VehicleModel(v.getInt("id"), v.getString("date"), v.getString("hour"),
                        String.valueOf(v.getInt("vehicleType")), passengers));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return vehicles;
    }

    private void populateLayout(ArrayList<VehicleModel> vehicles) {
        // Clearing first lets each reload after a post replace the list instead of adding to it.
        // For each vehicle the header comes first, then its passenger rows.
        transferList.removeAllViews();
        for (int i = 0; i < vehicles.size(); i++) {
            VehicleModel vehicle = vehicles.get(i);
            transferList.addView(new HeaderListComponent(this, vehicle, titles, images, almacen, this));
            // The adapter is used only to build rows. Each getView call gets a null convertView,
            // so every row is a new view, added straight into the LinearLayout.
            TransferAdapter adapter = new TransferAdapter(this, vehicle.getPassengers(), this, almacen);
            for (int x = 0; x < adapter.getCount(); x++) {
                transferList.addView(adapter.getView(x, null, transferList));
            }
        }
    }

    /** A failed change: the session-expired text sends back to log in; anything else is logged. */
    private void checkError(String respuesta) {
        // Also used when the list fetch fails. The whole body must equal the session-expired text.
        // A body that only contains that text is just logged, unlike in the contacts, documents
        // and scan screens.
        Log.i("Alex", "No succesful :( " + respuesta);
        if (respuesta.equals(getString(R.string.sessionexpired))) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Utils.ShowAlertDialogLogin(ArrivalsListActivity.this, ArrivalsListActivity.this);
                }
            });
        }
    }

    /** Posts a form to rooturl + path; on success the list is asked for again. */
    private void post(int path, RequestBody body) {
        String url = HttpUrl.parse(getString(R.string.rooturl) + getString(path)).newBuilder().build().toString();
        Request request = new Request.Builder().addHeader("token", almacen.getToken())
                .addHeader("eid", String.valueOf(almacen.getEvento().getId())).post(body).url(url).build();
        // getTransfers only builds and enqueues a request, so it can be called from this callback
        // thread; its own runOnUiThread redraws the list.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("Alex", "onFailure");
                Utils.ShowAlertDialog(getString(R.string.nointernet), ArrivalsListActivity.this);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String respuesta = response.body().string();
                if (response.isSuccessful()) {
                    getTransfers();
                } else {
                    checkError(respuesta);
                }
            }
        });
    }

    /**
     * The parameters come as (status, id) while the form sends pid first, so callers must pass
     * them in that order.
     */
    public void UpdatePassengerStatus(int status, int id) {
        post(R.string.passengerstatusurl, new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("pid", String.valueOf(id))
                .addFormDataPart("status", String.valueOf(status))
                .build());
    }

    /**
     * Sends every editable field plus the status; the name is not sent.
     */
    public void savePassengerData(PassengerModel passenger) {
        post(R.string.savepassengerurl, new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("pid", String.valueOf(passenger.getId()))
                .addFormDataPart("airport", passenger.getAirport())
                .addFormDataPart("terminal", passenger.getTerminal())
                .addFormDataPart("flight", passenger.getFlight())
                .addFormDataPart("date", passenger.getDate())
                .addFormDataPart("hour", passenger.getHour())
                .addFormDataPart("status", String.valueOf(passenger.getStatus()))
                .build());
    }

    /** The server takes the passenger out of its vehicle into a new one; the list reloads. */
    public void NewVehicle(PassengerModel passenger) {
        post(R.string.newvehicleurl, new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("pid", String.valueOf(passenger.getId()))
                .build());
    }

    /** Called by the header's spinner once the vehicle holds its new type. */
    public void ChangeVehicleType(VehicleModel vehicle) {
        // getVehicleType is already a string, so it goes into the form as it is.
        post(R.string.vehicletypeurl, new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("vid", String.valueOf(vehicle.getId()))
                .addFormDataPart("vehicleType", vehicle.getVehicleType())
                .build());
    }
}
