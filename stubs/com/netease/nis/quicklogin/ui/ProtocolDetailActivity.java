/* Stand-in for NetEase YiDun QuickLogin's agreement page: shows the "url" extra in a WebView. */
package com.netease.nis.quicklogin.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class ProtocolDetailActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
