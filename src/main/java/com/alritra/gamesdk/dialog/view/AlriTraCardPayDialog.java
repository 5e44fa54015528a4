/*
 * Collects a phone card payment. bindView fills the product line and limits the amount picker by
 * the product price. A submit click then passes the picked level and the two typed strings to the
 * listener. No input check or dismiss happens here.
 */
package com.alritra.gamesdk.dialog.view;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.alritra.gamesdk.dialog.SDKDialog;
import com.alritra.gamesdk.event.data.PayEventData;

/**
 * Phone card pay: the product, the card amount (CardLevel, amounts below the price disabled), the
 * card number and password. Submit gives listener.onButtonClick with them.
 */
public class AlriTraCardPayDialog extends AlriTraDialog {
    private final PayEventData.PayData data;
    private SDKDialog.Card listener = null;
    private CardLevel cardLevel;
    private EditText cardNo;
    private EditText cardPwd;

    public AlriTraCardPayDialog(Context context, PayEventData.PayData data, int style) {
        super(context, style);
        this.data = data;
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected View getContentView() {
        return getLayoutInflater().inflate(getLayoutId("sdk_dialog_card_pay"), null);
    }

    @Override
    protected void bindView() {
        // The listener is captured here, when the dialog is first shown. Set it before show(), or
        // the close view and back key will not report onClose.
        bindCloseBtn(this, "sdk_image_close", listener);
        cardLevel = (CardLevel) findViewById("card_level");
        cardNo = (EditText) findViewById("card_no");
        cardPwd = (EditText) findViewById("card_pwd");
        // Skipped when productInfo is null; the product line then keeps its layout text and
        // setLimit is not called.
        if (data.productInfo != null) {
            setText("product", data.productInfo.prodName + "  " + data.productInfo.prodPrice);
            cardLevel.setLimit(data.productInfo.prodPrice);
        }
        setClickListener(findViewById("submit"));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The listener is read at click time, so submit still works with a listener set after
        // show. With no listener, submit does nothing.
        if (v.getId() == getId("submit") && listener != null) {
            listener.onButtonClick(this, cardLevel.getCurrentLevel(), cardNo.getText().toString(),
                    cardPwd.getText().toString());
        }
    }

    public void setListener(SDKDialog.Card listener) {
        this.listener = listener;
    }
}
