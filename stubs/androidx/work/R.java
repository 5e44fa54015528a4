/*
 * Stand-in for androidx.work.R, the resource class the Android Gradle build generates for the
 * work-runtime library (this Maven/aapt build makes only com.alritra.gamesdk.R). WorkManagerImpl
 * reads just this one value; it points at the same resource in the SDK's own resources.
 */
package androidx.work;

public final class R {

    public static final class bool {
        public static final int workmanager_test_configuration =
                com.alritra.gamesdk.R.bool.workmanager_test_configuration;
    }
}
