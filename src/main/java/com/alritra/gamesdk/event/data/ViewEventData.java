/*
 * Form data from the login screens; Serializable, so it can be put in an Intent or a Bundle.
 */
package com.alritra.gamesdk.event.data;

import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;

import java.io.Serializable;

/**
 * 界面事件的数据.
 */
public class ViewEventData {

    /** 登录/注册/重置密码界面的表单 */
    public static class LoginClick implements Serializable {
        public String account;
        public String password;
        public String smsCode;
        public String typeVerifyCode;
        /**
         * The password screen sets this only while the typed account still matches the stored one,
         * and null otherwise.
         */
        public LocalLoginDataWrapper localLoginData;
    }
}
