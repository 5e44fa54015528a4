/* Stand-in for NetEase YiDun's device-id SDK token result (see NTESCSDevice). */
package com.netease.mobsec.xs.network;

public class Result {
    private final int code;
    private final String token;

    public Result(int code, String token) {
        this.code = code;
        this.token = token;
    }

    public int getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "Result{code=" + code + "}";
    }
}
