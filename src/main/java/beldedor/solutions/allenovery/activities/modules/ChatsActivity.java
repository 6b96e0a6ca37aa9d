/*
 * Shows the chats screen from its layout and sets up the toolbar with a title and a back arrow
 * that closes the screen. Unlike the other screens here, it does not colour the toolbar, so the
 * layout's own colour stays.
 */
package beldedor.solutions.allenovery.activities.modules;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import beldedor.solutions.allenovery.R;

public class ChatsActivity extends AppCompatActivity {
    private ActionBar actionBar;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.chats_layout);

        //Colocamos la toolbar
        Toolbar toolbar = findViewById(R.id.toolbar_top);
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        title.setText(getString(R.string.chats));
        ImageView cerrar = toolbar.findViewById(R.id.flecha);
        cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setSupportActionBar(toolbar);

        // The default title is hidden because the custom toolbar_title TextView shows it instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        actionBar = getSupportActionBar();
    }

    /**
     * Up navigation closes the screen.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }
}
