/*
 * Shows a full-screen web page for the Instagram link held by the shared Almacen application
 * object, under a toolbar tinted with its background colour. onCreate builds the toolbar first,
 * then points the WebView at almacen.getInstagramUrl(); the back arrow, like the action-bar up
 * action, simply finishes the screen.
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

public class InstagramActivity extends AppCompatActivity {
    private Almacen almacen;
    private ActionBar actionBar;
    private WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_activity);
        almacen = (Almacen) getApplication();

        Toolbar toolbar = findViewById(R.id.toolbar_top);
        toolbar.setBackgroundColor(Color.parseColor(almacen.getBgColor()));
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        ImageView flecha = toolbar.findViewById(R.id.flecha);
        flecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        title.setText(getString(R.string.instagram));

        setSupportActionBar(toolbar);

        // The toolbar's own TextView shows the heading, so the action bar's built-in title is
        // hidden to avoid showing it twice.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        actionBar = getSupportActionBar();

        webView = findViewById(R.id.webview);
        // Installing a plain WebViewClient keeps followed links loading inside this WebView rather
        // than handing them to an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(almacen.getInstagramUrl());
    }


    @Override
    public boolean onSupportNavigateUp() {
        this.finish();
        return super.onSupportNavigateUp();

    }
}
