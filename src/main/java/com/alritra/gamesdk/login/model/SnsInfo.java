/*
 * Mutable holder with public fields; ids and extras start as empty containers so callers can add
 * entries without a null check, and toString prints every field.
 */
package com.alritra.gamesdk.login.model;

import android.os.Bundle;

import java.util.HashMap;

/**
 * A third-party identity: indentity ("type:openid"), the SDK name, its ids and extras.
 */
public class SnsInfo {
    public String indentity;
    public String type;
    public String snsType;
    public HashMap<String, String> ids = new HashMap<>();
    public Bundle extras = new Bundle();

    @Override
    public String toString() {
        return "SnsInfo{indentity=" + indentity + ", type=" + type + ", snsType=" + snsType + ", ids=" + ids + ", extras=" + extras + "}";
    }
}
