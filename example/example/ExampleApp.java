/*
 * Forwards the two Application hooks to AlriTra, each after the superclass call: first the
 * attached base context, then onApplicationCreate under the name "example".
 */
package example;

import android.app.Application;
import android.content.Context;

import com.alritra.gamesdk.api.AlriTra;

/**
 * The game's Application: hands the SDK its two application hooks.
 */
public class ExampleApp extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        AlriTra.onAttachBaseContext(base, this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AlriTra.onApplicationCreate("example", this);
    }
}
