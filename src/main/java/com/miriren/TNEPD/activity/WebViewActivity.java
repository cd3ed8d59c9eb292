/*
 * Opens a screen holding a single WebView and loads the address passed in the "weburl" string
 * extra of the starting intent, such as a bundled asset page.
 */
package com.miriren.TNEPD.activity;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.miriren.TNEPD.R;

/**
 * Shows the page whose address comes in the "weburl" extra.
 */
public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        WebView webView = findViewById(R.id.webView);
        webView.loadUrl(getIntent().getStringExtra("weburl"));
    }
}
