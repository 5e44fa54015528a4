/*
 * The plug-in hook that signs the user out of the third party.
 */
package com.alritra.gamecenter.android.thirdSDK;

/**
 * [公共工具] 第三方登出
 */
public interface SDKLogout extends SDK {

    void logout();
}
