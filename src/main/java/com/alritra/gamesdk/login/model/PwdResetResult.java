/*
 * Gson fills the private fields by reflection; a reply without "result" leaves getResult null, and
 * a missing code reads as 0.
 */
package com.alritra.gamesdk.login.model;

/**
 * Reply of the password change, read with Gson.
 */
public class PwdResetResult {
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

        public String getInfo() {
            return info;
        }
    }
}
