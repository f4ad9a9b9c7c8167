/*
 * Opens the url extra in a WebView that fills the screen, titled by the titulo extra.
 */
package dravetor.com.gtnoticias;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the web page of a news item (extras id, url, titulo).
 */
public class MyWebView extends MyAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = getIntent();
        WebView webView = new WebView(this);
        // With a WebViewClient set, links clicked in the page load in this view instead of leaving
        // the app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        setTitle(i.getStringExtra("titulo"));
        webView.loadUrl(i.getStringExtra("url"));
    }
}
