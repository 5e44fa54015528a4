/*
 * Plain holder with public fields and only Java's defaults: the booleans start false, and
 * forceLogin, tips and sdks start null until something fills them.
 */
package com.alritra.gamesdk.login.model.data;

import java.util.List;

/**
 * 登录方式配置 (remote config from LoginConfigResult or the local one of LoginManager.getLocalConfig).
 */
public class LoginConfig {
    public boolean single;
    public boolean account;
    public boolean lotteries;
    public boolean local;
    public boolean snsIdVisible;
    public String forceLogin;
    public String tips;
    public List<SdkInfo> sdks;

    public static class SdkInfo {
        public String name;
        public String label;
        public boolean force;
    }
}
