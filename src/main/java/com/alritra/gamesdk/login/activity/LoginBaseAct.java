/*
 * Base for the login activities, which hook up their views through the helpers here. One timer
 * field holds the get-code countdown and is shared by startCodeCount, stopCodeCount and onDestroy.
 * Views and colours are found by resource name, so layouts must use the ids these screens ask for.
 */
package com.alritra.gamesdk.login.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alritra.gamesdk.activity.AlriTraBaseActivity;

/**
 * Helpers shared by the login screens: starting from any context, views and colours by name, the
 * default / error look of an input field, and the count of the get-code button.
 */
abstract class LoginBaseAct extends AlriTraBaseActivity {
    private CountDownTimer codeCount;

    static void start(Context context, Class<? extends Activity> screen, Bundle extras) {
        Intent intent = new Intent(context, screen);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // started from SDKWrapper.getContext(), which may not be an activity
        if (!(context instanceof Activity)) {
            // Without this flag, starting an activity from a context that is not an activity
            // throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @SuppressWarnings("unchecked")
    <T extends View> T view(String id) {
        // The cast is unchecked, so a wrong type fails with ClassCastException where the caller
        // assigns the result, not here.
        return (T) findViewById(id);
    }

    @SuppressWarnings("deprecation")
    void setState(TextView field, boolean error) {
        String name = error ? "sdk_login_error" : "sdk_login_text";
        // Both colour names must exist in the app's package: getIdentifier returns 0 for a missing
        // name, and getColor then throws.
        field.setTextColor(getResources().getColor(getResources().getIdentifier(name, "color", getPackageName())));
    }

    /** A code was sent: the get-code button counts down 60 s, the seconds shown on it, then is enabled again. */
    public void startCodeCount() {
        final Button btn = view("sdk_login_get_code");
        codeCount = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btn.setEnabled(false);
                // Shows the whole seconds left, so 45300 ms left shows 45. Disabling the button on
                // every tick keeps it off for the whole count.
                btn.setText(String.format("重新发送(%ss)", millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                btn.setEnabled(true);
                btn.setText(getString("sdk_login_get_code"));
            }
        }.start();
    }

    /** Stops a running count: the get-code button is enabled again, with its own text. */
    void stopCodeCount() {
        if (codeCount != null) {
            codeCount.cancel();
            // cancel alone never calls onFinish, so it is called here to restore the button's text
            // and enabled state straight away.
            codeCount.onFinish();
        }
    }

    @Override
    protected void onDestroy() {
        if (codeCount != null) {
            // Stops ticks that would otherwise keep writing to the button of a destroyed screen.
            codeCount.cancel();
        }
        super.onDestroy();
    }

    void onClick(View v, View.OnClickListener listener) {
        // If the layout lacks the view, it simply gets no listener instead of the screen failing.
        if (v != null) {
            v.setOnClickListener(listener);
        }
    }

    /** Calls back after each edit of the field. */
    abstract static class AfterText implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
}
