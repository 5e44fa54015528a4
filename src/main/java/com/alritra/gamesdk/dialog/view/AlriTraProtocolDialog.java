/*
 * Displays an agreement page. bindView gives the window a fixed size from dimension resources,
 * wires the close view, and loads protocolUrl into the layout's WebView.
 */
package com.alritra.gamesdk.dialog.view;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alritra.gamesdk.dialog.SDKDialog;
import com.alritra.gamesdk.util.ResourceUtil;

/**
 * The protocol web page in a WebView; links open inside it. The close button gives onClose().
 */
public class AlriTraProtocolDialog extends AlriTraDialog {
    private final String protocolUrl;
    private SDKDialog.Base listener = null;

    public AlriTraProtocolDialog(Context context, String protocolUrl, int style) {
        super(context, style);
        this.protocolUrl = protocolUrl;
    }

    @Override
    protected View getContentView() {
        return getLayoutInflater().inflate(getLayoutId("sdk_dialog_protocol"), null);
    }

    @Override
    protected void bindView() {
        // Both sizes come from resources, so the page area does not depend on the loaded content.
        setSize(ResourceUtil.getDimens(getContext(), "sdk_dialog_protocol_width"),
                ResourceUtil.getDimens(getContext(), "sdk_dialog_protocol_height"));
        // The listener is captured at first show; set it before show() for onClose to be reported.
        bindCloseBtn(this, "sdk_image_close", listener);
        WebView web = (WebView) findViewById("web");
        // A plain WebViewClient keeps navigation inside the WebView instead of handing it to
        // another app.
        web.setWebViewClient(new WebViewClient());
        // Loads on first show. protocolUrl is passed as given, with no check here.
        web.loadUrl(protocolUrl);
    }

    public void setListener(SDKDialog.Base listener) {
        this.listener = listener;
    }
}
