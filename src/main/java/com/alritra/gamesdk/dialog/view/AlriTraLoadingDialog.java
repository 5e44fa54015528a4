/*
 * Shows progress while work runs. The constructor fixes the message, drawable and cancel rule, and
 * bindView chooses between the layout's progress view and the caller's drawable. No listener is
 * attached, so closing the dialog is up to whoever showed it.
 */
package com.alritra.gamesdk.dialog.view;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A spinner with an optional message. A given drawable replaces the spinner (and runs when it is
 * animatable). cancelable decides whether the back key may close it.
 */
public class AlriTraLoadingDialog extends AlriTraDialog {
    private final String msg;
    private final Drawable anime;

    public AlriTraLoadingDialog(Context context, String msg, Drawable anime, boolean cancelable, int style) {
        super(context, style);
        this.msg = msg;
        this.anime = anime;
        // With cancelable false the back key does nothing; with true it cancels the dialog.
        setCancelable(cancelable);
        // Touches outside never cancel it, whatever cancelable says.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected View getContentView() {
        return getLayoutInflater().inflate(getLayoutId("sdk_dialog_loading"), null);
    }

    @Override
    protected void bindView() {
        TextView msgView = (TextView) findViewById("loading_msg");
        msgView.setText(msg);
        // A null or empty message hides the text view, so the spinner stands alone.
        msgView.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        if (anime != null) {
            findViewById("loading_progress").setVisibility(View.GONE);
            ImageView animeView = (ImageView) findViewById("loading_anime");
            animeView.setImageDrawable(anime);
            animeView.setVisibility(View.VISIBLE);
            // Only an Animatable drawable is started; any other drawable is shown still.
            if (anime instanceof Animatable) {
                ((Animatable) anime).start();
            }
        }
    }
}
