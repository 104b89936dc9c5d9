/*
 * Displays HTML handed over by intent without fetching it again: onCreate inflates the layout,
 * finds the WebView and loads both extras straight into it.
 */
package com.weldenia.webcode;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

/**
 * Started by MainActivity's Preview button. Renders the "sourcecode" extra as a web page, with
 * the "url" extra as its base, so relative links and images resolve against the fetched site.
 */
public class Preview extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);

        WebView webView = findViewById(R.id.webview_preview);
        // A missing url extra gives a null base, which WebView treats as about:blank.
        webView.loadDataWithBaseURL(getIntent().getStringExtra("url"), getIntent().getStringExtra("sourcecode"), "text/html", "UTF-8", null);
    }
}
