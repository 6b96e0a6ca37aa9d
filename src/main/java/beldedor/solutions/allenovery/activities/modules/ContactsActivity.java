/*
 * Fetches the event's contacts and shows them grouped by category. onCreate sets up the toolbar
 * and, when online, calls getContacts. The OkHttp callback parses the "data" array on a worker
 * thread with getContactsFromJSON, then createLayout builds the headers and rows on the UI thread.
 * A failed request shows the login dialog when the body contains the session-expired text;
 * otherwise it is only logged and the list stays empty. The token and event id come from the
 * shared Almacen.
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
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import beldedor.solutions.allenovery.R;
import beldedor.solutions.allenovery.components.HeaderComponent;
import beldedor.solutions.allenovery.components.ImageTextViewComponent;
import beldedor.solutions.allenovery.model.ContactModel;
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
 * Lists the event's contacts under one header a category, in the order the categories first
 * appear. A tap on a contact opens its detail.
 */
public class ContactsActivity extends AppCompatActivity {
    private ActionBar actionBar;
    private Almacen almacen;
    /**
     * The container that createLayout fills with headers and rows.
     */
    private LinearLayout ll;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts_layout);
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
        title.setText(getString(R.string.contacto));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        actionBar = getSupportActionBar();

        if (Utils.isInternetAvailable(this)) {
            getContacts();
        } else {
            Utils.ShowAlertDialogClose(getString(R.string.nointernet), this, this);
        }
    }

    private void getContacts() {
        // A new client for each call; only one call is made, from onCreate.
        OkHttpClient client = new OkHttpClient();
        String url = HttpUrl.parse(getString(R.string.rooturl) + getString(R.string.getcontactsurl)).newBuilder().build().toString();
        Request request = new Request.Builder()
                .addHeader("token", almacen.getToken())
                .addHeader("eid", String.valueOf(almacen.getEvento().getId()))
                .url(url)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("AppLog", "onFailure");
                Utils.ShowAlertDialogClose(getString(R.string.httperror), ContactsActivity.this, ContactsActivity.this);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Read once as a string before the status check, since the body can only be
                // consumed once.
                final String resp = response.body().string();
                if (response.isSuccessful()) {
                    final ArrayList<ContactModel> contacts = getContactsFromJSON(resp);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            createLayout(contacts);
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
                                Utils.ShowAlertDialogLogin(ContactsActivity.this, ContactsActivity.this);
                            }
                        });
                    }
                }
            }
        });
    }

    private void createLayout(ArrayList<ContactModel> contacts) {
        // The first pass collects distinct categories in the order they first appear. Contacts
        // with categories A, B, A give headers A then B, with the two A contacts under A.
        ArrayList<String> categorias = new ArrayList<>();
        for (ContactModel contact : contacts) {
            // ArrayList.contains uses equals, so "Staff" and "staff" make two headers.
            if (!categorias.contains(contact.getCategory())) {
                categorias.add(contact.getCategory());
            }
        }
        // The second pass rescans every contact for each category, so the work grows as categories
        // times contacts.
        for (String categoria : categorias) {
            HeaderComponent header = new HeaderComponent(this);
            header.setText(categoria);
            header.setTextColor(getColor(R.color.white));
            // Headers get white text on the event's background colour.
            header.setBackgroundColor(almacen.getBgColor());
            ll.addView(header);
            // final so the click listener can capture this contact.
            for (final ContactModel contact : contacts) {
                if (contact.getCategory().equals(categoria)) {
                    ImageTextViewComponent row = new ImageTextViewComponent(this);
                    row.setText(contact.getName());
                    row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(ContactsActivity.this, ContactDetailActivity.class);
                            // Only the id is passed to the detail screen, under the key "id".
                            intent.putExtra("id", contact.getId());
                            startActivity(intent);
                        }
                    });
                    ll.addView(row);
                }
            }
        }
    }

    /**
     * Expects {"data":[{"id":..,"name":..,"category":..}, ...]}.
     */
    private ArrayList<ContactModel> getContactsFromJSON(String resp) {
        ArrayList<ContactModel> contacts = new ArrayList<>();
        try {
            // A JSONException stops the loop and the contacts parsed before it are still returned.
            // If "data" itself is missing, the list is empty.
            JSONArray data = new JSONObject(resp).getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject object = data.getJSONObject(i);
                ContactModel contact = new ContactModel();
                contact.setId(object.getInt("id"));
                contact.setName(object.getString("name"));
                contact.setCategory(object.getString("category"));
                contacts.add(contact);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return contacts;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Closes this screen, then returns whatever the default handling returns.
        finish();
        return super.onSupportNavigateUp();
    }
}
