package com.example.lenovo.xinfang;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows a letter's page: the WebView loads the "url" extra that SearchFragment puts in the intent.
 */
public class DetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
