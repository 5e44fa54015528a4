/*
 * Copies each field out of a LocalLoginData through read, so the copy can outlive its Realm and
 * cross threads or go into a Bundle as Serializable.
 */
package com.alritra.gamesdk.login.model.data;

import com.alritra.gamesdk.login.model.LocalLoginData;

import java.io.Serializable;

/**
 * A plain copy of one stored account, usable off the Realm thread; serialised with Gson for games.
 */
public class LocalLoginDataWrapper implements Serializable {
    private String id;
    private String name;
    private String pwd;
    private String phone;
    private String token;
    private String time;
    private boolean oldData;

    public void read(LocalLoginData data) {
        // A null source leaves every field as it was, so a fresh wrapper keeps nulls and false.
        if (data == null) {
            return;
        }
        id = data.getId();
        name = data.getName();
        pwd = data.getPwd();
        phone = data.getPhone();
        token = data.getToken();
        time = data.getTime();
        oldData = data.isOldData();
    }

    public String getId() {
        return id;
    }

    /**
     * Only id and phone can change after read; the other fields come from read alone.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getPwd() {
        return pwd;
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

    public String getTime() {
        return time;
    }

    public boolean isOldData() {
        return oldData;
    }

    @Override
    public String toString() {
        // Leaves out pwd and token, so printing the wrapper does not show them.
        return "LocalLoginDataWrapper{id=" + id + ", name=" + name + ", phone=" + phone + ", time=" + time + "}";
    }
}
