package com.alritra.gamesdk.login.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.alritra.gamesdk.activity.AlriTraBaseActivity;

/**
 * Helpers shared by the login screens: starting from any context, views and colours by name, and
 * the default / error look of an input field.
 */
abstract class LoginBaseAct extends AlriTraBaseActivity {

    static void start(Context context, Class<? extends Activity> screen, Bundle extras) {
        Intent intent = new Intent(context, screen);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // started from SDKWrapper.getContext(), which may not be an activity
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @SuppressWarnings("unchecked")
    <T extends View> T view(String id) {
        return (T) findViewById(id);
    }

    @SuppressWarnings("deprecation")
    void setState(TextView field, boolean error) {
        String name = error ? "sdk_login_error" : "sdk_login_text";
        field.setTextColor(getResources().getColor(getResources().getIdentifier(name, "color", getPackageName())));
    }

    void onClick(View v, View.OnClickListener listener) {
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
