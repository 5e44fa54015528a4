/*
 * Pairs requests published on EventBus with their later result events by remembering each caller's
 * callback. The first getIns() creates the instance and subscribes every handler once. Request
 * events store the callback from their payload, and the matching _BACK event, carrying a String,
 * invokes it. Only the latest callback of each kind is kept.
 */
package com.alritra.gamesdk.gameutil;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.EventHandler;
import com.alritra.gamesdk.gameutil.model.GameUtilModel;
import com.alritra.gamesdk.util.SDKLog;

public class GameUtilCallBack {
    private static GameUtilCallBack ins;
    /**
     * Static and shared by preset and native avatar uploads, so whichever was published last gets
     * the next result.
     */
    private static SDKCallBack.UserInfo upLoadPicCallBack;
    private SDKCallBack.UserInfo setUserInfoCallback;
    private SDKCallBack.UserInfo getUserInfoCallback = null;
    private SDKCallBack.Weixin weixinShareCallback = null;
    public static GameUtilCallBack getIns(){
        if(ins==null){
            ins=new GameUtilCallBack();
            // Handlers exist only after the first getIns(); events published earlier are not seen
            // here.
            ins.init();
        }
        return ins;
    }

    private void init(){
        EventBus.subscribe("NET_SET_USERINFO", new EventHandler() {
            @Override
            public void call(Object value) {
                GameUtilModel.USERINFO userinfo=(GameUtilModel.USERINFO) value;
                setUserInfoCallback=userinfo.callback;
            }
        });
        EventBus.subscribe("NET_SET_USERINFO_BACK", new EventHandler<String>() {
            @Override
            public void call(String value) {
                if(setUserInfoCallback!=null){
                    // Any text containing "error" counts as failure with code 1; everything else,
                    // even empty text, gives 0.
                    if(value.contains("error")){
                        setUserInfoCallback.callback(1,value);
                    }else{
                        setUserInfoCallback.callback(0, value);
                    }
                }
            }
        });
        EventBus.subscribe("NET_POST_PREHEAD", new EventHandler<GameUtilModel.PIC>() {
            @Override
            public void call(GameUtilModel.PIC value) {
                upLoadPicCallBack=value.uploadCallBack;
            }
        });
        EventBus.subscribe("NET_POST_NATIVE_HEAD", new EventHandler<GameUtilModel.PIC>() {
            @Override
            public void call(GameUtilModel.PIC value) {
                upLoadPicCallBack=value.uploadCallBack;
            }
        });
        EventBus.subscribe("NET_POST_PIC_BACK", new EventHandler<String>() {
            @Override
            public void call(String value) {
                SDKLog.d("post pic msg back====>" + value);
                // The match is case-sensitive, so "IOException" alone does not count as failure.
                if (value.contains("error") || value.contains("exception")) {
                    upLoadPicCallBack.callback(1,value);
                }else{
                    upLoadPicCallBack.callback(0, value);
                }
            }
        });

        EventBus.subscribe("NET_GET_USERINFO", new EventHandler() {
            @Override
            public void call(Object value) {
                getUserInfoCallback = (SDKCallBack.UserInfo) value;
            }
        });
        EventBus.subscribe("NET_GET_USERINFO_BACK", new EventHandler<String>() {
            @Override
            public void call(String value) {
                if (getUserInfoCallback != null) {
                    // The text is never inspected, so every reply reaches the caller with code 0.
                    getUserInfoCallback.callback(0, value);
                }
            }
        });

    }

}
