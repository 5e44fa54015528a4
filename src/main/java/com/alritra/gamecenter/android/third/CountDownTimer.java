package com.alritra.gamecenter.android.third;

/**
 * The countdown used by the one-key login and the SMS screen: android.os.CountDownTimer under the
 * name these files use.
 */
public abstract class CountDownTimer extends android.os.CountDownTimer {

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
