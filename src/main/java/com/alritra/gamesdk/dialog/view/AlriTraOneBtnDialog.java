/*
 * Message dialog with a single confirm button. bindView fills the three texts and wires the
 * button, and onClick sends a button tap to the listener, or to dismiss when there is none.
 */
package com.alritra.gamesdk.dialog.view;

import android.content.Context;
import android.view.View;

import com.alritra.gamesdk.dialog.SDKDialog;

/**
 * Title, text and one button. Null texts keep the layout's defaults. Without a listener the button
 * only dismisses; with one, the listener decides.
 */
public class AlriTraOneBtnDialog extends AlriTraDialog {
    private final String title;
    private final String content;
    private final String sureText;
    private SDKDialog.One listener = null;

    public AlriTraOneBtnDialog(Context context, String title, String content, String sureText, int style) {
        super(context, style);
        this.title = title;
        this.content = content;
        this.sureText = sureText;
    }

    @Override
    protected View getContentView() {
        return getLayoutInflater().inflate(getLayoutId("sdk_dialog_message"), null);
    }

    @Override
    protected void bindView() {
        // The listener is taken here, on first show, so set it before show() for onClose to be
        // heard.
        bindCloseBtn(this, "sdk_image_close", listener);
        setText("title", title);
        setText("content", content);
        // setText returns the button view, so one call both sets its label and makes it clickable.
        setClickListener(setText("sure", sureText));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == getId("sure")) {
            // A listener that does not dismiss leaves the dialog open after the click.
            if (listener != null) {
                listener.onButtonClick(this);
            } else {
                dismiss();
            }
        }
    }

    public void setListener(SDKDialog.One listener) {
        this.listener = listener;
    }
}
