/*
 * Input checks that each return false for null instead of throwing.
 */
package com.alritra.gamesdk.util;

import java.util.regex.Pattern;

/**
 * 输入校验.
 */
public class SDKValid {

    // 大陆手机号: 1 开头, 第二位 3-9, 共 11 位数字
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    // 密码: 6-20 位, 不含空白
    private static final Pattern PWD = Pattern.compile("^\\S{6,20}$");

    public static boolean IsValidString(String s) {
        // The trim means a string of only spaces counts as empty.
        return s != null && s.trim().length() > 0;
    }

    public static boolean validatePho(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    public static boolean validatePwd(String pwd) {
        return pwd != null && PWD.matcher(pwd).matches();
    }
}
