/*
 * Shows the logged-in user's QR badge and, only to users whose role is not 0, two buttons that
 * open ScanActivity. The scan-in button passes action 0 and the scan-out button passes action 1.
 * The buttons take the event colour and the toolbar takes the stored background colour, both read
 * from the application object.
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
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import beldedor.solutions.allenovery.R;
import beldedor.solutions.allenovery.model.User;
import beldedor.solutions.allenovery.utils.Almacen;
import beldedor.solutions.allenovery.utils.Utils;

public class BadgeActivity extends AppCompatActivity {
    private ImageView qrImage;
    private Button scanIn;
    private Button scanOut;
    private ActionBar actionBar;
    private int role;
    private User user;
    private Almacen almacen;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.badge_layout);

        qrImage = findViewById(R.id.qrimageview);
        scanIn = findViewById(R.id.scaninbutton);
        scanOut = findViewById(R.id.scanoutbutton);
        scanIn.setText(getString(R.string.scanin));
        scanOut.setText(getString(R.string.scanout));

        almacen = (Almacen) getApplication();
        ((GradientDrawable)scanIn.getBackground()).setColor(Color.parseColor(almacen.getEvento().getColor()));
        ((GradientDrawable)scanOut.getBackground()).setColor(Color.parseColor(almacen.getEvento().getColor()));

        scanIn.setTextColor(getColor(R.color.white));
        scanOut.setTextColor(getColor(R.color.white));

        user = almacen.getUsuario();
        role = user.getRole();

        // The QR code is an image loaded from a URI held on the user.
        Uri uri = Uri.parse(almacen.getUsuario().getQr());
        // Without a connection the QR is not requested at all, and nothing retries it later; only
        // a toast is shown.
        if (Utils.isInternetAvailable(this)){
            Picasso.get().load(uri).into(qrImage);

        }else {
            Toast.makeText(this, getString(R.string.nointernet), Toast.LENGTH_LONG).show();
        }


        scanIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BadgeActivity.this, ScanActivity.class);
                // ScanActivity receives 0 for scanning in and 1 for scanning out through the
                // "action" extra.
                intent.putExtra("action",0);
                startActivity(intent);
            }
        });

        scanOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BadgeActivity.this, ScanActivity.class);
                intent.putExtra("action",1);
                startActivity(intent);
            }
        });

        // Role 0 hides both scan buttons. INVISIBLE keeps their space in the layout, so the QR
        // image does not move.
        if (role == 0){
            scanIn.setVisibility(View.INVISIBLE);
            scanOut.setVisibility(View.INVISIBLE);
        }

        //Colocamos la toolbar
        Toolbar toolbar = findViewById(R.id.toolbar_top);
        toolbar.setBackgroundColor(Color.parseColor(almacen.getBgColor()));
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        title.setText(getString(R.string.qr));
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

    /**
     * Up navigation closes the screen, the same as the toolbar arrow.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }
}
