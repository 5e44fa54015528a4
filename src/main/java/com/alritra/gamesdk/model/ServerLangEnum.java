/*
 * Maps each language the server recognises to the code string sent to it, which is read through
 * getValue.
 */
package com.alritra.gamesdk.model;

/**
 * 定义服务器认识的语言code
 */
public enum ServerLangEnum {
    ZH_CN("zh-CN"), ZH_TW("zh_TW"), EN_US("en_US") , RU("ru");

    private String value;

    ServerLangEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }


}
