package com.alritra.gamecenter.android.third;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until a condition holds (network answers come back on it). */
final class Waits {

    private Waits() {
    }

    static boolean until(BooleanSupplier done) throws InterruptedException {
        return until(done, 15000);
    }

    static boolean until(BooleanSupplier done, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        return done.getAsBoolean();
    }
}
