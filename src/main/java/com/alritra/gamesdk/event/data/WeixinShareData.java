/*
 * Carriers for WeChat share and mini-program events: plain public fields with no checks or
 * defaults, so an unset int reads as 0 and an unset string as null when a handler reads it.
 */
package com.alritra.gamesdk.event.data;

/**
 * 微信分享事件的数据.
 */
public class WeixinShareData {

    /** WEIXIN_SHARE_URL / WEIXIN_SHARE_VIDEO */
    public static class UrlData {
        public String title;
        public String des;
        public int picRes;
        public String url;
        public int type;
        public String picResPath;
    }

    /** WEIXIN_SHARE_PICTURE */
    public static class PicData {
        public String path;
        public int type;
    }

    /** WEIXIN_SHARE_MINI / WEIXIN_LAUNCH_MINI */
    public static class MiniData {
        public String url;
        public int miniProgramType;
        public String appId;
        public String miniPath;
        public String title;
        public String des;
        public String picResPath;
    }
}
