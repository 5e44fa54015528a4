/*
 * Stores each user id's login source in the "user_source" key-value reader and uses it to decide
 * whether an account without a phone is listed. write returns the Reader so the caller commits it,
 * as saveLoginInfo does.
 */
package com.alritra.gamesdk.login;

import android.text.TextUtils;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.LocalKVReader;
import com.alritra.gamesdk.data.Reader;
import com.alritra.gamesdk.login.model.data.LoginConfig;
import com.alritra.gamesdk.util.SDKLog;

public class UserSourceHelper {
    private static Reader userSource = LocalKVReader.getInstance().get("user_source");

    public static String get(String idStr) {
        return userSource.read(idStr);
    }

    public static Reader write(String userId, String snsId) {
        return userSource.write(userId, snsId);
    }

    /**
     * 判断该用户ID的账号是否需要显示：配置要求全部显示，或来源为空或属于已知登录方式时返回true,否则返回false
     */
    public static boolean visible(String userId) {

        // A null config leaves isDisplayAll false, so the source check decides.
        LoginConfig loginConfig = SDKWrapper.getInstance().getLoginConfig();
        boolean isDisplayAll = false;
        if (loginConfig != null) {
            SDKLog.i("has no config");
            isDisplayAll = loginConfig.snsIdVisible;
        }
        if (isDisplayAll) {
            return true;
        }
        return isShownSource(userId);
    }

    /**
     * An empty source, or one of the seven listed values, shows the account. Any other value, such
     * as tyGuestPro, hides it.
     */
    private static boolean isShownSource(String id) {
        String source = get(id);
        if (TextUtils.isEmpty(source) || (source.equals("tyGuest")
                || source.equals("tyAccount")
                || source.equals("tyOneKey")
                || source.equals("tyOld")
                || source.equals("weixin")
                || source.equals("weixinPay")
                || source.equals("tyId"))) {
            return true;
        }
        SDKLog.i("user id source type : " + source + "   hide!");
        return false;
    }

}
