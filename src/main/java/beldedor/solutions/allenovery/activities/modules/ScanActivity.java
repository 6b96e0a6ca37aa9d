/*
 * Checks a guest in or out from their QR badge. onCreate starts the ZXing scanner through
 * IntentIntegrator, and its result comes back to onActivityResult. That method either finishes on
 * a cancelled scan or hands the code to sendScan. sendScan posts the code and the action with the
 * session headers from Almacen. Every answer except session expiry ends in toastAndClose, which
 * shows a message and finishes on the UI thread.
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import beldedor.solutions.allenovery.R;
import beldedor.solutions.allenovery.utils.Almacen;
import beldedor.solutions.allenovery.utils.Utils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Scans a guest's QR badge and posts its code with the "action" extra (0 in, 1 out). Toasts the
 * guest's name scanned in or out, or the server's error, and closes.
 */
public class ScanActivity extends AppCompatActivity {
    private ActionBar actionBar;
    private Almacen almacen;
    /**
     * Read with a default of 0, so a missing extra means scan in. Any value other than 0 counts as
     * out, in both the title and the message.
     */
    private int action;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_layout);
        almacen = (Almacen) getApplication();
        action = getIntent().getIntExtra("action", 0);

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
        title.setText(getString(action == 0 ? R.string.scanin : R.string.scanout));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        actionBar = getSupportActionBar();

        // savedInstanceState is null only on first creation. After a rotation the scanner is
        // already open and its result reaches the new instance, so it is not started twice.
        if (!Utils.isInternetAvailable(this)) {
            Utils.ShowAlertDialogClose(getString(R.string.nointernet), this, this);
        } else if (savedInstanceState == null) {
            new IntentIntegrator(this).initiateScan();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for a request code that isn't the integrator's, so
        // those results go to super.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result == null) {
            super.onActivityResult(requestCode, resultCode, data);
        } else if (result.getContents() == null) {
            // Scan cancelled
            finish();
        } else {
            sendScan(result.getContents());
        }
    }

    private void sendScan(String code) {
        OkHttpClient client = new OkHttpClient();
        String url = HttpUrl.parse(getString(R.string.rooturl) + getString(R.string.scanurl)).newBuilder().build().toString();
        // The scanned text is sent as read. action goes as its decimal string, "0" or "1", or
        // whatever int the extra held.
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("code", code)
                .addFormDataPart("action", String.valueOf(action))
                .build();
        Request request = new Request.Builder()
                .addHeader("token", almacen.getToken())
                .addHeader("eid", String.valueOf(almacen.getEvento().getId()))
                .post(body)
                .url(url)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("AppLog", "onFailure");
                Utils.ShowAlertDialogClose(getString(R.string.httperror), ScanActivity.this, ScanActivity.this);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Read once as a string before the status check, since the body can only be
                // consumed once.
                final String resp = response.body().string();
                if (response.isSuccessful()) {
                    String message;
                    try {
                        // A success body needs a "name" key. Without it, the httperror text is
                        // toasted and the screen still closes.
                        String name = new JSONObject(resp).getString("name");
                        // The name fills the format argument of the scannedin or scannedout
                        // string.
                        message = getString(action == 0 ? R.string.scannedin : R.string.scannedout, name);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        message = getString(R.string.httperror);
                    }
                    toastAndClose(message);
                } else if (resp.contains(getString(R.string.sessionexpired))) {
                    // Session expiry is the one branch that doesn't call toastAndClose; it only
                    // shows the login dialog.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utils.ShowAlertDialogLogin(ScanActivity.this, ScanActivity.this);
                        }
                    });
                } else {
                    Log.i("AppLog", "No succesful :( " + resp);
                    // Any other failure toasts the server's raw body as the message.
                    toastAndClose(resp);
                }
            }
        });
    }

    /**
     * Both steps run on the UI thread in one Runnable. The toast stays visible after finish,
     * because toasts are not tied to the activity's window.
     */
    private void toastAndClose(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ScanActivity.this, message, Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }
}
