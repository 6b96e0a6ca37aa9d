/*
 * Shows the event's Twitter page inside the app. After styling the toolbar, it loads the URL
 * stored in Almacen into the WebView of the reused register_activity layout, which must contain a
 * view with id webview. A plain WebViewClient keeps pages opened by links inside the WebView
 * instead of handing them to a browser. JavaScript is enabled so that scripted pages can render.
 */
package beldedor.solutions.allenovery.activities.modules;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import beldedor.solutions.allenovery.R;
import beldedor.solutions.allenovery.utils.Almacen;

public class TwitterActivity extends AppCompatActivity {

    private WebView webView;
    private ActionBar actionBar;
    private Almacen almacen;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_activity);

        almacen = ((Almacen) getApplication());
        Toolbar toolbar = findViewById(R.id.toolbar_top);
        toolbar.setBackgroundColor(Color.parseColor(almacen.getBgColor()));
        TextView titulo = toolbar.findViewById(R.id.toolbar_title);
        titulo.setText(getString(R.string.twitter));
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


        webView = findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(almacen.getTwitterUrl());

    }

    /**
     * Up navigation closes the screen, as the toolbar's back arrow does.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }
}
