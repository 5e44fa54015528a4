/*
 * Gson maps result.code, result.info and result.mobile into the nested class; a key missing from
 * the reply leaves its field null, or 0 for code.
 */
package com.alritra.gamesdk.login.model;

/**
 * Reply of the SMS-code request, read with Gson.
 */
public class VerifyCodeModel {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private int code;
        private String info;
        private String mobile;

        public int getCode() {
            return code;
        }

        public String getInfo() {
            return info;
        }

        public String getMobile() {
            return mobile;
        }
    }
}
