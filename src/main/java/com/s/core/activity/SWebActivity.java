/*
 * Hosts a single full-window WebView with JavaScript and DOM storage turned on, and loads the
 * Intent's "url" extra into it. The view is made in onCreate and destroyed in onDestroy, and the
 * back key closes the screen instead of going back through the page history.
 */
package com.s.core.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the Intent's "url" in a WebView; with the "translucent" extra the window is see-through.
 */
public class SWebActivity extends Activity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, which comes later in this method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        boolean translucent = getIntent().getBooleanExtra("translucent", false);
        if (translucent) {
            // When translucent, both the window background here and the WebView background below
            // are cleared.
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        webView = new WebView(this);
        if (translucent) {
            webView.setBackgroundColor(Color.TRANSPARENT);
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);

        String url = getIntent().getStringExtra("url");
        // Without a url the WebView stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
