/*
 * T is chosen per call; the ExtendAPI methods pass String results.
 */
package com.alritra.gamesdk.api;

/**
 * Result of an ExtendAPI call: code 0 ok, -1 failed (errorMsg tells why).
 */
public interface ExtendCallBack<T> {
    void onResult(int code, T result, String errorMsg);
}
