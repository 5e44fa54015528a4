/*
 * Unchecked error with a server code and an optional JSON reply, so it can travel through Rx
 * chains to onError, where callers such as the password login hand it to handledCaptchaError.
 */
package com.alritra.gamesdk.exception;

import org.json.JSONObject;

/**
 * The server asks for a YiDun captcha or live-detect step (code 11394 / 11978 and the reply in
 * extraData), or that step failed (its result type as code).
 */
public class YiDunCaptchaError extends RuntimeException {
    private final int code;
    private final JSONObject extraData;

    public YiDunCaptchaError(int code, String message) {
        // No reply attached, so getExtraData returns null.
        this(code, message, null);
    }

    public YiDunCaptchaError(int code, String message, JSONObject extraData) {
        super(message);
        this.code = code;
        this.extraData = extraData;
    }

    public int getCode() {
        return code;
    }

    public JSONObject getExtraData() {
        return extraData;
    }
}
