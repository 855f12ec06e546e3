package com.syleno.youedu.ui.activity;

import android.content.pm.PackageManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syleno.youedu.R;

/**
 * The web page screen: shows the page at the "Url" extra under the title in "Title" (may be absent).
 */
public class WebActivity extends BaseActivity {
    private WebView mWebView;

    @Override
    protected void inIt() throws PackageManager.NameNotFoundException {
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(getIntent().getStringExtra("Url"));
    }

    @Override
    protected void inItView() {
        setContentView(R.layout.activity_web);
        String title = getIntent().getStringExtra("Title");
        // A missing Title shows an empty title instead of passing null.
        setTitleBarTitle(this, title == null ? "" : title);
        // Set here because inIt, which runs after inItView, uses mWebView.
        mWebView = (WebView) findViewById(R.id.web_webView);
    }
}
