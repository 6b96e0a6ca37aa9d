/*
 * Shows one contact's details, looked up by the integer "id" intent extra. onCreate sets up the
 * views and the toolbar, then getContactInfo requests the contact over HTTP. The response is
 * parsed on OkHttp's worker thread into the contact field by getContactFromJSON, and
 * generateLayout then fills the views on the main thread. The contact field is therefore set only
 * after a successful response, and generateLayout must not run before that.
 */
package beldedor.solutions.allenovery.activities.modules;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import beldedor.solutions.allenovery.R;
import beldedor.solutions.allenovery.model.ContactModel;
import beldedor.solutions.allenovery.utils.Almacen;
import beldedor.solutions.allenovery.utils.Utils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactDetailActivity extends AppCompatActivity {
    private ActionBar actionBar;
    private RelativeLayout rl;
    private int idContacto;
    private ImageView imagen;
    private TextView title;
    private TextView name;
    private TextView phone;
    private TextView email;
    private TextView description;

    private Almacen almacen;
    private ContactModel contact;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.contact_detail_layout);

        almacen = (Almacen) getApplication();

        rl = findViewById(R.id.rl);
        // The content area uses the colour from getColor, while the toolbar below uses getBgColor.
        rl.setBackgroundColor(Color.parseColor(almacen.getColor()));

        imagen = findViewById(R.id.profile);
        title = findViewById(R.id.title);
        name = findViewById(R.id.name);
        phone = findViewById(R.id.phone);
        email = findViewById(R.id.email);
        description = findViewById(R.id.description);

        // With no extra, the id defaults to 0 and is still sent to the server.
        idContacto = getIntent().getIntExtra("id",0);

        //Colocamos la toolbar
        Toolbar toolbar = findViewById(R.id.toolbar_top);
        toolbar.setBackgroundColor(Color.parseColor(almacen.getBgColor()));
        // This local title refers to the toolbar's TextView and hides the title field (the
        // contact's title view) for the rest of onCreate.
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        title.setText(getString(R.string.contactdetails));
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        actionBar = getSupportActionBar();
        // Here the standard up arrow is enabled instead of a click listener on a custom arrow, so
        // going back goes through onSupportNavigateUp.
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);


        if (Utils.isInternetAvailable(this)){
            getContactInfo();
        }else {
            Utils.ShowAlertDialogClose(getString(R.string.nointernet),this, this);
        }

    }

    private void getContactInfo() {

        OkHttpClient client = new OkHttpClient();

        HttpUrl.Builder urlBuilder = HttpUrl.parse(getString(R.string.rooturl) + getString(R.string.getsinglecontacturl)).newBuilder();

        String url = urlBuilder
                .build().toString();

        // Only the contact id is sent, as a header; unlike the attendee request, no event id or
        // token is attached.
        Request req = new Request.Builder()
                .addHeader("id",String.valueOf(idContacto))
                .url(url)
                .build();

        client.newCall(req).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("AppLog","onFailure");

                Utils.ShowAlertDialogClose(getString(R.string.nointernet),ContactDetailActivity.this,ContactDetailActivity.this);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.i("AppLog","onResponse");
                if (response.isSuccessful()){
                    Log.i("AppLog","Succesful");
                    String resp = response.body().string();
                    Log.i("AppLog","Resp: " +resp);

                    // Parsing happens on the worker thread; only the view updates are posted to
                    // the main thread.
                    contact = getContactFromJSON(resp);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            generateLayout();

                        }
                    });


                }else {
                    String resp = response.body().string();
                    Log.i("AppLog","No succesful :( "+ resp);
                    // Only an error body containing the session-expired text leads to the login
                    // dialog; other failures are only logged.
                    if (resp.contains(getString(R.string.sessionexpired))){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Utils.ShowAlertDialogLogin(ContactDetailActivity.this, ContactDetailActivity.this);

                            }
                        });

                    }

                }


            }
        });


    }

    /**
     * Runs on the main thread and reads the contact field filled by the network callback. It sets
     * the avatar, then copies each text field into its view.
     */
    private void generateLayout() {

        // A null image or the text "null" in any case gives a round avatar with the contact name's
        // first character on the stored background colour; anything else is loaded as a
        // circle-cropped image.
        if (contact.getImage()==null || contact.getImage().toLowerCase().equals("null") ){
            String firstLetter = contact.getName().substring(0,1);

            TextDrawable drawable = TextDrawable.builder().buildRound(firstLetter, Color.parseColor(almacen.getBgColor()));

            imagen.setImageDrawable(drawable);
        }else {
            Uri uri = Uri.parse(contact.getImage());

            Glide.with(this)
                    .load(uri)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(imagen);
        }

        name.setText(contact.getName());
        title.setText(contact.getTitle());
        email.setText(contact.getEmail());
        phone.setText(contact.getPhoneNumber());
        description.setText(contact.getDescription());
        setTitle(contact.getCategory());

    }

    /**
     * Reads the object under "data". On a JSONException, fields parsed before the failing key keep
     * their values, and the rest stay as a new ContactModel leaves them.
     */
    private ContactModel getContactFromJSON(String resp) {

        ContactModel contact = new ContactModel();

        try {
            JSONObject obj = new JSONObject(resp);
            JSONObject data = obj.getJSONObject("data");

            contact.setId(data.getInt("id"));
            contact.setEid(data.getInt("eid"));
            contact.setName(data.getString("name"));
            contact.setTitle(data.getString("title"));
            contact.setEmail(data.getString("email"));
            contact.setCategory(data.getString("category"));
            contact.setPhoneNumber(data.getString("phone"));
            contact.setDescription(data.getString("description"));
            contact.setImage(data.getString("image"));

        } catch (JSONException e) {
            e.printStackTrace();
        }



        return contact;
    }

    /**
     * Up navigation from the enabled home arrow closes the screen.
     */
    @Override
    public boolean onSupportNavigateUp() {

        finish();
        return super.onSupportNavigateUp();
    }
}
