/*
 * Template for the SDK's activities. Subclasses supply a layout id and the init, setupComponent
 * and freeComponent steps, and the base keeps each instance in ActivityStack for its lifetime.
 */
package com.alritra.gamesdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.alritra.gamesdk.api.SDKWrapper;

/**
 * Base of the SDK's activities: sets the layout the subclass names, then init and setupComponent;
 * freeComponent on destroy. While it is in the background it is recorded in SDKWrapper as the top
 * activity (with the data onTopDataSaved puts), so SDKAPI.recoverState can start it again.
 */
public abstract class AlriTraBaseActivity extends Activity {

    public abstract int getContentLayoutId();

    protected abstract void init(Bundle savedInstanceState);

    protected abstract void setupComponent();

    protected abstract void freeComponent();

    protected void onTopDataSaved(Bundle outState) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added before the layout and subclass steps, so finishAll also reaches an activity still
        // being set up.
        ActivityStack.getInstance().add(this);
        setContentView(getContentLayoutId());
        // init runs after setContentView so the subclass can find its views; setupComponent
        // follows init.
        init(savedInstanceState);
        setupComponent();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A fresh Bundle each time, so the recorded top data is only what onTopDataSaved put on
        // this call.
        Bundle top = new Bundle();
        onTopDataSaved(top);
        SDKWrapper.getInstance().setTopAct(getClass().getName(), top);
    }

    @Override
    protected void onDestroy() {
        freeComponent();
        ActivityStack.getInstance().remove(this);
        // Cleared only on a real finish, and only when this class is still the recorded top. A
        // destroy without finishing, or another activity's record, leaves the record kept.
        if (isFinishing() && getClass().getName().equals(SDKWrapper.getInstance().getTopAct())) {
            SDKWrapper.getInstance().setTopAct(null, null);
        }
        super.onDestroy();
    }

    protected int getLayoutId(String layoutName) {
        // Returns 0 when no layout of that name exists.
        return getResources().getIdentifier(layoutName, "layout", getPackageName());
    }

    /** A string resource looked up by name. */
    public String getString(String name) {
        return getString(getResources().getIdentifier(name, "string", getPackageName()));
    }

    protected View findViewById(String idName) {
        return findViewById(getResources().getIdentifier(idName, "id", getPackageName()));
    }
}
