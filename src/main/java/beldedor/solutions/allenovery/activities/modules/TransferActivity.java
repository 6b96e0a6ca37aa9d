/*
 * Styles a toolbar in the fixed backcolor resource, tints the two button images with the current
 * event's colour, and then waits for a tap. Each tap starts ArrivalsListActivity on top of this
 * screen, which stays in the back stack, so leaving the list returns to this choice.
 */
package beldedor.solutions.allenovery.activities.modules;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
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

import beldedor.solutions.allenovery.R;
import beldedor.solutions.allenovery.utils.Almacen;

/**
 * Lets the user choose between arrivals and departures. Both buttons open ArrivalsListActivity, which
 * receives the choice through the "action" extra.
 */
public class TransferActivity extends AppCompatActivity {

    private Button arrivals;
    private Button departures;
    private Almacen almacen;
    private ActionBar actionBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transfer_layout);
        almacen = ((Almacen) getApplication());
        Toolbar toolbar = findViewById(R.id.toolbar_top);
        // The toolbar uses a fixed colour resource, while the buttons below use the event colour
        // from Almacen, which must be parseable by Color.parseColor.
        toolbar.setBackgroundColor(getColor(R.color.backcolor));
        TextView titulo = toolbar.findViewById(R.id.toolbar_title);
        titulo.setText(getString(R.string.transferpm));
        ImageView flecha = toolbar.findViewById(R.id.flecha);
        // The arrow in the custom toolbar layout closes this screen; the default title is hidden
        // so that only the custom title shows.
        flecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        actionBar = getSupportActionBar();
        arrivals = findViewById(R.id.arrivals);
        departures = findViewById(R.id.departures);
        Drawable arrivalsBackground = getResources().getDrawable(R.drawable.vuelollegada,getTheme());
        // MULTIPLY scales each colour channel of the image by the event colour. A white pixel
        // becomes exactly the event colour, for example #3366CC, while a mid-grey channel of 128
        // becomes about half of it (0x33 × 128 / 255 ≈ 25), and black stays black.
        arrivalsBackground.setColorFilter(new PorterDuffColorFilter(Color.parseColor(almacen.getEvento().getBgColor()), PorterDuff.Mode.MULTIPLY));
        Drawable departuresBackground = getResources().getDrawable(R.drawable.vuelosalida,getTheme());
        departuresBackground.setColorFilter(new PorterDuffColorFilter(Color.parseColor(almacen.getEvento().getBgColor()), PorterDuff.Mode.MULTIPLY));
        arrivals.setBackground(arrivalsBackground);
        departures.setBackground(departuresBackground);

        arrivals.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("David","Vámonos a las arrivals");

                Intent arrivalsIntent = new Intent(TransferActivity.this, ArrivalsListActivity.class);
                // The value must be either "arrivals" or "departures"; it is the only thing that
                // tells ArrivalsListActivity which list to show.
                arrivalsIntent.putExtra("action","arrivals");
                startActivity(arrivalsIntent);
            }
        });

        departures.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("David","Vámonos a las departures");

                Intent departuresIntent = new Intent(TransferActivity.this, ArrivalsListActivity.class);
                // Same target as the arrivals button; only the extra value differs.
                departuresIntent.putExtra("action","departures");
                startActivity(departuresIntent);
            }
        });
    }


}
