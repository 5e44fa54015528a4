/*
 * Tells the user a product was exchanged. bindView formats the product name into a resource string
 * and starts loading the icon. Both the close view and the confirm button act as closers, so no
 * button callback exists.
 */
package com.alritra.gamesdk.dialog.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alritra.gamesdk.dialog.SDKDialog;
import com.alritra.gamesdk.util.AsyncImageLoader;
import com.alritra.gamesdk.util.ResourceUtil;

/**
 * Exchange notice: the product's name and icon (an image URL). Its button and the close button
 * dismiss it and tell listener.onClose().
 */
public class AlriTraPayExchangeDialog extends AlriTraDialog {
    private final String prodName;
    private final String icon;
    private SDKDialog.Base listener = null;

    public AlriTraPayExchangeDialog(Context context, String prodName, String icon, int style) {
        super(context, style);
        this.prodName = prodName;
        this.icon = icon;
    }

    @Override
    protected View getContentView() {
        return getLayoutInflater().inflate(getLayoutId("sdk_dialog_pay_exchange"), null);
    }

    @Override
    protected void bindView() {
        // The listener is captured at first show, so setListener must come before show().
        bindCloseBtn(this, "sdk_image_close", listener);
        // Binding sure as a closer means a tap dismisses the dialog and reports onClose. The
        // second call re-sets the same cancel listener.
        bindCloseBtn(this, "sure", listener);
        setText("product", String.format(ResourceUtil.getString(getContext(), "sdk_pay_exchange_tip"), prodName));
        // With no icon URL, no load starts and the layout's own image stays.
        if (!TextUtils.isEmpty(icon)) {
            AsyncImageLoader.getInstance().load((ImageView) findViewById("product_icon"), icon);
        }
    }

    public void setListener(SDKDialog.Base listener) {
        this.listener = listener;
    }
}
