/*
 * Tells the user a payment is still being confirmed. bindView fills the title (a resource default
 * when empty), the text and the product line. Both the close view and sure act as closers that
 * report onClose. It takes a ProductInfo directly rather than PayData.
 */
package com.alritra.gamesdk.dialog.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alritra.gamesdk.dialog.SDKDialog;
import com.alritra.gamesdk.pay.model.ProductInfo;
import com.alritra.gamesdk.util.ResourceUtil;

/**
 * "Waiting for the pay result": title, text and the product. Its button and the close button
 * dismiss it and tell listener.onClose() (the listener may be null).
 */
public class AlriTraPayWaitingDialog extends AlriTraDialog {
    private final ProductInfo info;
    private final String title;
    private final String content;
    private SDKDialog.Base listener = null;

    public AlriTraPayWaitingDialog(Context context, ProductInfo info, String title, String content, int style) {
        super(context, style);
        this.info = info;
        this.title = title;
        this.content = content;
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected View getContentView() {
        return getLayoutInflater().inflate(getLayoutId("sdk_dialog_pay_result"), null);
    }

    @Override
    protected void bindView() {
        // The listener is read here, at first show, so set it before show().
        bindCloseBtn(this, "sdk_image_close", listener);
        // sure is bound as a closer, so it has no callback of its own; the second call re-sets the
        // same cancel listener.
        bindCloseBtn(this, "sure", listener);
        setText("title", TextUtils.isEmpty(title) ? ResourceUtil.getString(getContext(), "sdk_pay_waiting_title") : title);
        setText("content", content);
        // With no info, the product line keeps its layout text.
        if (info != null) {
            setText("product", info.prodName + "  " + info.prodPrice);
        }
    }

    public void setListener(SDKDialog.Base listener) {
        this.listener = listener;
    }
}
