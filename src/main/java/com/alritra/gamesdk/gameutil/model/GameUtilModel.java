/*
 * Request payloads that GameUtil publishes; GameUtilManager reads them by topic and answers
 * through the callback or a *_BACK topic.
 */
package com.alritra.gamesdk.gameutil.model;

import android.os.Bundle;

import com.alritra.gamesdk.api.SDKCallBack;

/**
 * The requests GameUtil publishes on the EventBus.
 */
public class GameUtilModel {

    /** NET_POST_PREHEAD (a preset avatar's url) / NET_POST_NATIVE_HEAD (a local image file). */
    public static class PIC {
        /**
         * Read for NET_POST_PREHEAD; headPath is read for NET_POST_NATIVE_HEAD.
         */
        public String headURL;
        public String headPath;
        public SDKCallBack.UserInfo uploadCallBack;
    }

    /** NET_SET_USERINFO / NET_SET_USERINFO_WEIXIN. */
    public static class USERINFO {
        public String platform;
        public String name;
        public String trueName;
        public String address;
        public String idcardno;
        public String phoneNumber;
        public String sex;
        public SDKCallBack.UserInfo callback;
    }

    /** NET_SEND_PARAM: post sendParams to url, the reply text goes to callback. */
    public static class NETWORK {
        public String url;
        public Bundle sendParams;
        /**
         * Called with 0 and the reply text, or with 1 and an error text.
         */
        public SDKCallBack.Login callback;
    }

    /** VIEW_SHOW_SERVICE. */
    public static class SERVICE {
        public String url;
        /**
         * Called with 0 and the url once a viewer opens, or with 1 and the exception text.
         */
        public SDKCallBack.UserInfo callback;
    }
}
