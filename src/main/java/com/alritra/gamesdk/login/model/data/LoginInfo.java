/*
 * Serializable so it can travel in intents; LocalLoginData.fromLoginInfo copies userId, userName,
 * userPwd, mobile and token from it.
 */
package com.alritra.gamesdk.login.model.data;

import java.io.Serializable;

/**
 * 登录信息, read by Gson from the "result" object of a login reply (field names = server keys).
 */
public class LoginInfo implements Serializable {
    public String userId;
    public String userName;
    public String userPwd;
    public String token;
    public String appId;
    public String authorCode;
    public String mobile;
    public String snsId;
}
