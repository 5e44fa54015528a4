/*
 * Carries the five fields that LocalLoginData.fromServerUserInfo copies; toString leaves out
 * userPwd and token, so logging an entry does not print them.
 */
package com.alritra.gamesdk.login.model.data;

import java.io.Serializable;

/**
 * One account of "result.userList" (the accounts bound to the same phone).
 */
public class ServerUserInfo implements Serializable {
    public String userId;
    public String userName;
    public String userPwd;
    public String mobile;
    public String token;

    @Override
    public String toString() {
        return "ServerUserInfo{userId=" + userId + ", userName=" + userName + ", mobile=" + mobile + "}";
    }
}
