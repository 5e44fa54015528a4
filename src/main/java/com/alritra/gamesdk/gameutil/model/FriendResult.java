/*
 * Holder for the friend endpoints' reply; only the nested result's code is exposed.
 */
package com.alritra.gamesdk.gameutil.model;

/**
 * Reply of the friend endpoints: {"result":{"code":0,"info":"..."}}.
 */
public class FriendResult {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private int code;
        private String info;

        public int getCode() {
            return code;
        }
    }
}
