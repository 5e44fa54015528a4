/*
 * A single-method callback; the code values it receives are not defined here.
 */
package com.alritra.gamesdk.api;

/**
 * Completion callback with a code and a description (AlriTra.reportLBS).
 */
public interface AlritraCallback {
    void onComplete(int code, String desc);
}
