/*
 * Shows one attendee's detail screen from the name and image URL passed in the launching intent.
 * If there is a usable URL, the picture is loaded into a circle; otherwise a round avatar is drawn
 * with the name's first letter. The content area and the toolbar take the background colour held
 * by the application object, and the toolbar's back arrow closes the screen.
 */
package beldedor.solutions.allenovery.activities.modules;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import beldedor.solutions.allenovery.R;
import beldedor.solutions.allenovery.utils.Almacen;

public class AsistenteDetailActivity extends AppCompatActivity {
    private ActionBar actionBar;
    private RelativeLayout rl;
    private ImageView imageView;
    private String name;
    private String image;
    private TextView nameTv;
    private Almacen almacen;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.assistant_detail_layout);

        rl = findViewById(R.id.rl);
        nameTv = findViewById(R.id.name);
        imageView = findViewById(R.id.image);

        almacen = (Almacen) getApplication();
        // Color.parseColor throws IllegalArgumentException if the stored colour string is not a
        // format it recognises, so the application object must already hold a valid colour when
        // this screen opens.
        rl.setBackgroundColor(Color.parseColor(almacen.getBgColor()));


        name = getIntent().getStringExtra("name");
        image = getIntent().getStringExtra("imageUrl");

        nameTv.setText(name);

        // A missing extra and the literal text "null", in any letter case, both go to the letter
        // avatar instead of an image load.
        if (image != null && ! image.equalsIgnoreCase("null")){
            Uri uri = Uri.parse(image);

            // Glide loads the image asynchronously and applies CircleCrop, so the picture appears
            // as a circle once the load finishes.
            Glide.with(this)
                    .load(uri)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(imageView);

        }else {
            // Takes the first character of the name as it is, without changing case. The round
            // avatar then uses the same background colour as the content area behind it.
            String firstLetter = name.substring(0,1);

            TextDrawable drawable = TextDrawable.builder().buildRound(firstLetter, Color.parseColor(almacen.getBgColor()));

            imageView.setImageDrawable(drawable);


        }


        //Colocamos la toolbar
        Toolbar toolbar = findViewById(R.id.toolbar_top);
        toolbar.setBackgroundColor(Color.parseColor(almacen.getBgColor()));
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        title.setText(getString(R.string.attendantdetail));
        ImageView cerrar = toolbar.findViewById(R.id.flecha);
        cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setSupportActionBar(toolbar);

        // The built-in title is hidden because the text is shown in the toolbar's own
        // toolbar_title TextView.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        actionBar = getSupportActionBar();

    }

    /**
     * Up navigation also closes the screen, matching the toolbar arrow.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }


}
