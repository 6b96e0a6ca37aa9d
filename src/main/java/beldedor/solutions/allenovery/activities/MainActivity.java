/*
 * Signs a user in and turns the login screen into the module menu. The button's listener checks
 * both fields and the connection, then Login posts the form with OkHttp. Its callbacks run on a
 * worker thread, so the answer is parsed there and only the view changes are posted back with
 * runOnUiThread. saveSession has to finish before showMenu, because the modules the menu opens
 * read the token, user, event, social links and vehicle types from the shared Almacen application
 * object.
 */
package beldedor.solutions.allenovery.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import beldedor.solutions.allenovery.R;
import beldedor.solutions.allenovery.activities.modules.AgendaActivity;
import beldedor.solutions.allenovery.activities.modules.AsistentesActivity;
import beldedor.solutions.allenovery.activities.modules.BadgeActivity;
import beldedor.solutions.allenovery.activities.modules.ChatsActivity;
import beldedor.solutions.allenovery.activities.modules.ContactsActivity;
import beldedor.solutions.allenovery.activities.modules.DocumentsActivity;
import beldedor.solutions.allenovery.activities.modules.HotelActivity;
import beldedor.solutions.allenovery.activities.modules.InstagramActivity;
import beldedor.solutions.allenovery.activities.modules.LocationsActivity;
import beldedor.solutions.allenovery.activities.modules.MainActivitiesActivity;
import beldedor.solutions.allenovery.activities.modules.MyTravelActivity;
import beldedor.solutions.allenovery.activities.modules.ProvidersActivity;
import beldedor.solutions.allenovery.activities.modules.TransferActivity;
import beldedor.solutions.allenovery.activities.modules.TwitterActivity;
import beldedor.solutions.allenovery.components.ImageTextViewComponent;
import beldedor.solutions.allenovery.model.Evento;
import beldedor.solutions.allenovery.model.User;
import beldedor.solutions.allenovery.model.VehicleTypeModel;
import beldedor.solutions.allenovery.utils.Almacen;
import beldedor.solutions.allenovery.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The start: logs in with email and password, fills Almacen from the answer and shows the module
 * menu, one entry a module.
 */
public class MainActivity extends AppCompatActivity {
    private EditText email;
    private EditText password;
    private LinearLayout loginForm;
    private LinearLayout menu;
    /**
     * The application object, cast from getApplication. It holds the session for every other
     * activity, so the cast requires the app to be declared as Almacen, or it throws
     * ClassCastException.
     */
    private Almacen almacen;

    /**
     * TITLES and MODULES are parallel arrays: showMenu loops over MODULES.length and labels the
     * entry for MODULES[i] with TITLES[i]. Both arrays must keep the same length and order (14
     * each here), so a new module needs its title at the same index.
     */
    private static final int[] TITLES = {R.string.planning, R.string.attendants, R.string.qr, R.string.chats,
            R.string.contacto, R.string.documents, R.string.hotel, R.string.instagram, R.string.locations,
            R.string.activities, R.string.travels, R.string.providers, R.string.transferpm, R.string.twitter};
    private static final Class<?>[] MODULES = {AgendaActivity.class, AsistentesActivity.class, BadgeActivity.class,
            ChatsActivity.class, ContactsActivity.class, DocumentsActivity.class, HotelActivity.class,
            InstagramActivity.class, LocationsActivity.class, MainActivitiesActivity.class, MyTravelActivity.class,
            ProvidersActivity.class, TransferActivity.class, TwitterActivity.class};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);
        almacen = (Almacen) getApplication();
        email = findViewById(R.id.email);
        password = findViewById(R.id.password);
        loginForm = findViewById(R.id.loginform);
        menu = findViewById(R.id.menu);
        Button login = findViewById(R.id.loginbutton);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order, so with both fields empty only the email gets an error.
                // The password error appears only once the email is filled and the button is
                // pressed again.
                if (email.getText().toString().isEmpty()) {
                    email.setError(getString(R.string.emptyfield));
                } else if (password.getText().toString().isEmpty()) {
                    password.setError(getString(R.string.emptyfield));
                } else if (Utils.isInternetAvailable(MainActivity.this)) {
                    // Reached only with both fields filled and a connection; offline, a dialog is
                    // shown and nothing is sent.
                    Login(email.getText().toString(), password.getText().toString());
                } else {
                    Utils.ShowAlertDialog(getString(R.string.nointernet), MainActivity.this);
                }
            }
        });
    }

    private void Login(String mail, String pass) {
        OkHttpClient client = new OkHttpClient();
        // The login address is the two string resources joined. HttpUrl.parse returns null when
        // they don't form an http or https URL, and newBuilder would then throw.
        String url = HttpUrl.parse(getString(R.string.rooturl) + getString(R.string.loginurl)).newBuilder().build().toString();
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("email", mail)
                .addFormDataPart("password", pass)
                .build();
        // enqueue returns at once; the callbacks below run on an OkHttp worker thread, not the UI
        // thread.
        client.newCall(new Request.Builder().post(body).url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("AppLog", "onFailure");
                Utils.ShowAlertDialog(getString(R.string.httperror), MainActivity.this);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is taken as a string before the status is
                // checked.
                final String respuesta = response.body().string();
                // Any non-2xx status, whatever its cause, is shown as wrong credentials and leaves
                // the login form in place.
                if (!response.isSuccessful()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MainActivity.this, getString(R.string.wrongcredentials), Toast.LENGTH_LONG).show();
                        }
                    });
                    return;
                }
                // A body that is not JSON, or that lacks a key saveSession reads, ends here with
                // an error dialog and no menu.
                try {
                    saveSession(new JSONObject(respuesta));
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.ShowAlertDialog(getString(R.string.httperror), MainActivity.this);
                    return;
                }
                // showMenu touches views, so it is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showMenu();
                    }
                });
            }
        });
    }

    /**
     * Reads user, event and vehicleTypes before anything is stored, so if one of those is missing,
     * Almacen is left unchanged. The remaining keys are read between the setters. If "role" is
     * missing, for example, the token is already stored but the user, event, links and types keep
     * their old values.
     */
    private void saveSession(JSONObject json) throws JSONException {
        JSONObject user = json.getJSONObject("user");
        JSONObject event = json.getJSONObject("event");
        JSONArray types = json.getJSONArray("vehicleTypes");
        ArrayList<VehicleTypeModel> vehicleTypes = new ArrayList<>();
        // Each type needs name and maxPax. The list keeps the server's order, which
        // ArrivalsListActivity pairs with its icon array by index.
        for (int i = 0; i < types.length(); i++) {
            vehicleTypes.add(new VehicleTypeModel(types.getJSONObject(i).getString("name"), types.getJSONObject(i).getInt("maxPax")));
        }
        almacen.setToken(json.getString("token"));
        almacen.setUsuario(new User(user.getInt("role"), user.getString("qr")));
        almacen.setEvento(new Evento(event.getInt("id"), event.getString("color"), event.getString("bgColor")));
        almacen.setInstagramUrl(json.getString("instagram"));
        almacen.setTwitterUrl(json.getString("twitter"));
        almacen.setVehicleTypes(vehicleTypes);
    }

    private void showMenu() {
        // The form is hidden rather than the activity finished, so the menu lives in this same
        // activity.
        loginForm.setVisibility(View.GONE);
        // Cleared first so that logging in again does not add a second set of entries.
        menu.removeAllViews();
        for (int i = 0; i < MODULES.length; i++) {
            // Each listener captures its own copy of the class for index i, so every entry opens
            // its own module.
            final Class<?> module = MODULES[i];
            ImageTextViewComponent entry = new ImageTextViewComponent(this);
            entry.setText(getString(TITLES[i]));
            entry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(MainActivity.this, module));
                }
            });
            menu.addView(entry);
        }
    }
}
