/*
 * Holds one account as a Realm object, built by two factories that copy the same five fields and
 * differ only in the time they record.
 */
package com.alritra.gamesdk.login.model;

import com.alritra.gamesdk.login.model.data.LoginInfo;
import com.alritra.gamesdk.login.model.data.ServerUserInfo;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * One stored account (Realm model); time is the last login in epoch millis, as text.
 */
public class LocalLoginData extends RealmObject {
    /**
     * Realm keeps this id unique across all stored records.
     */
    @PrimaryKey
    private String id;
    private String name;
    private String pwd;
    private String phone;
    private String token;
    private String time;
    private boolean oldData;

    /**
     * Stamps time with the current epoch millis as decimal text, so it marks the latest login;
     * oldData stays false.
     */
    public static LocalLoginData fromLoginInfo(LoginInfo info) {
        // An object made with new stays unmanaged until it is copied into a Realm, so the
        // factories can run without an open Realm.
        LocalLoginData data = new LocalLoginData();
        data.id = info.userId;
        data.name = info.userName;
        data.pwd = info.userPwd;
        data.phone = info.mobile;
        data.token = info.token;
        data.time = System.currentTimeMillis() + "";
        return data;
    }

    /**
     * Sets time to "0" rather than now, so an account taken from a server list carries no login
     * time of its own.
     */
    public static LocalLoginData fromServerUserInfo(ServerUserInfo info) {
        LocalLoginData data = new LocalLoginData();
        data.id = info.userId;
        data.name = info.userName;
        data.pwd = info.userPwd;
        data.phone = info.mobile;
        data.token = info.token;
        data.time = "0";
        return data;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isOldData() {
        return oldData;
    }

    public void setOldData(boolean oldData) {
        this.oldData = oldData;
    }
}
