/*
 * Shows an Alipay H5 payment page in a WebView and turns the page's navigation into a result on
 * the callback held by AliPayWeb. pay starts the activity with the page URL in its extras, and
 * init loads that URL. Every navigation then passes through shouldOverrideUrlLoading. There the
 * vendor return URL reports cancel (-1), success (0) or failure (1) and closes the screen. Alipay
 * schemes go to the Alipay app, .apk links go to the browser, and everything else stays in the
 * WebView. Pressing back also reports cancel.
 */
package com.alritra.gamesdk.pay.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alritra.gamecenter.android.third.AliPayWeb;
import com.alritra.gamesdk.activity.AlriTraBaseActivity;
import com.alritra.gamesdk.util.SDKLog;

/**
 * H5 支付宝支付
 */
public class AlriTraH5PayActivity extends AlriTraBaseActivity {

    /**
     * Callers hand over the full payment page URL; it travels in the extras under ALIPAY_WEB_URL.
     */
    public static void pay(Context context, String url) {
        Intent intent = new Intent(context, AlriTraH5PayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(ALIPAY_WEB_URL, url);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private WebView content = null;

    private static final String ALIPAY_WEB_URL = "ALIPAY_WEB_URL";
    private String url = null;

    @Override
    protected void onTopDataSaved(Bundle outState) {
        super.onTopDataSaved(outState);
        outState.putString(ALIPAY_WEB_URL, this.url);
    }

    private static final String ALIPAY_WEB_CALLBACK = "ALIPAY_WEB_CALLBACK";

    @Override
    protected void init(Bundle savedInstanceState) {
            // The URL is read only from the launching Intent's extras.
            if (getIntent() != null && getIntent().hasExtra(ALIPAY_WEB_URL)) {
                this.url = getIntent().getStringExtra(ALIPAY_WEB_URL);
            }
        // Without a URL nothing is loaded and the layout stays blank.
        if (!TextUtils.isEmpty(this.url)) {
            content = (WebView) findViewById("content");
            content.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    SDKLog.i("load url [" + url + "]");
                    // The exact return URL with no query means the user left without paying, so it
                    // reports -1 "cancel".
                    if(url.equals("http://www.vendor.example/")){
                        if(AliPayWeb.getIns().getCallBack()!=null){
                            AliPayWeb.getIns().getCallBack().callback(-1,"cancel");
                        }

                        AlriTraH5PayActivity.this.finish();
                    }else if (url.startsWith("http://www.vendor.example/?")) {
                        SDKLog.e("url:"+url);
                        // This is a plain substring test on the whole URL, e.g.
                        // ".../?out_trade_no=1&trade_status=TRADE_SUCCESS" gives callback(0,
                        // "success"), and any other status gives callback(1, "failed").
                        if(url.contains("trade_status=TRADE_SUCCESS") || url.contains("trade_status=TRADE_FINISH")){
                            if(AliPayWeb.getIns().getCallBack()!=null){
                                AliPayWeb.getIns().getCallBack().callback(0,"success");
                            }

                        } else{
                            if(AliPayWeb.getIns().getCallBack()!=null){
                                AliPayWeb.getIns().getCallBack().callback(1,"failed");
                            }
                        }
                        AlriTraH5PayActivity.this.finish();
                    }

                    // These URLs are handed to the system so the Alipay app can take over; if no
                    // app handles them, the exception is only logged.
                    if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                        try {
                            startActivity(new Intent("android.intent.action.VIEW", Uri
                                    .parse(url)));
                        } catch (Exception e) {
                            SDKLog.d("未检测到支付宝客户端，请安装后重试。");
                        }
                        return true;
                    }
                    // Package links are opened by the system browser for download instead of
                    // loading in the page.
                    if (url.endsWith(".apk")) {
                        downloadByBrowser(url);// 调起系统默认浏览器下载url指向的东西
                        return true;
                    } else {
                        view.loadUrl(url);
                    }
                    // Returning true tells the WebView the app has handled every navigation
                    // itself.
                    return true;
                }
            });
            content.setWebChromeClient(new WebChromeClient());
            WebSettings settings = content.getSettings();
            settings.setUserAgentString(settings.getUserAgentString());
            settings.setJavaScriptEnabled(true);
            settings.setBuiltInZoomControls(true);
            // The cache is off, so each load fetches the payment page from the network.
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            settings.setDomStorageEnabled(true);
            content.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving by the back key reports the same -1 "cancel" as the bare return URL.
        this.finish();
        if(AliPayWeb.getIns().getCallBack()!=null){// 监听返回键点击
            AliPayWeb.getIns().getCallBack().callback(-1,"cancel");
        }

    }

    @Override
    protected void freeComponent() {

    }

    @Override
    protected void setupComponent() {

    }

    @Override
    public int getContentLayoutId() {
        // The layout must contain a WebView that findViewById can find as "content".
        return getLayoutId("activity_alipay_h5");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Uses a browsable VIEW intent; if nothing can handle it, the error is only logged.
     */
    private void downloadByBrowser(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
            SDKLog.e(e.getMessage());
        }
    }
}
