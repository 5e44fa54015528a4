/*
 * Confirms a finished payment or exchange. bindView picks the title resource from type, and the
 * sure button goes to the One listener, or dismisses when there is none.
 */
package com.alritra.gamesdk.dialog.view;

import android.content.Context;
import android.view.View;

import com.alritra.gamesdk.dialog.SDKDialog;
import com.alritra.gamesdk.util.ResourceUtil;

/**
 * The pay succeeded. setType(1) says "pay success", any other type "exchange success". The button
 * gives listener.onButtonClick, or only dismisses without a listener.
 */
public class AlriTraPaySuccessDialog extends AlriTraDialog {
    /**
     * The default 1 gives the pay success title unless setType changes it.
     */
    private int type = 1;
    private SDKDialog.One listener = null;

    public AlriTraPaySuccessDialog(Context context, int style) {
        super(context, style);
    }

    @Override
    protected View getContentView() {
        return getLayoutInflater().inflate(getLayoutId("sdk_dialog_pay_result"), null);
    }

    @Override
    protected void bindView() {
        bindCloseBtn(this, "sdk_image_close", listener);
        // Example: setType(2) before show gives the exchange title. type is read only here, so
        // setType after the first show changes nothing on screen.
        setText("title", ResourceUtil.getString(getContext(),
                type == 1 ? "sdk_pay_success" : "sdk_pay_exchange_success"));
        setClickListener(findViewById("sure"));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == getId("sure")) {
            if (listener != null) {
                listener.onButtonClick(this);
            } else {
                dismiss();
            }
        }
    }

    /**
     * Call before show(), since bindView reads type only once.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setListener(SDKDialog.One listener) {
        this.listener = listener;
    }
}
