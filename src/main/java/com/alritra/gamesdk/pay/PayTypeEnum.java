/*
 * Lists the payment channels and maps the type strings received from the server onto them.
 */
package com.alritra.gamesdk.pay;

import android.text.TextUtils;

/**
 * 支付类型
 */
public enum PayTypeEnum {
    alipay,//支付宝支付
    CAT_DEBIT_CARD,//借记卡支付
    CAT_CREDIT_CARD,//信用卡支付
    CAT_PHONECHARGE_CARD,//点卡支付
    yisdkpay,//易接SDK支付
    weixin,//微信支付
    CAT_JUNNET_CARD,//骏网一卡通
    qihoopay,//奇虎360支付
    alritraCard,//点卡
    smspay,//短信支付
    DEFAULT;//默认支付类型


    /**
     * Matching is exact and case-sensitive; most channels match their constant's own name, but two
     * use different spellings.
     */
    public static PayTypeEnum fromString(String type) {
        // Null or empty input throws NullPointerException instead of falling back to DEFAULT.
        if (TextUtils.isEmpty(type))
            throw new NullPointerException("type can not be empty! type:[" + type + "]");

        if (type.equals(alipay.name()))
            return PayTypeEnum.alipay;
        if (type.equals(CAT_DEBIT_CARD.name()))
            return PayTypeEnum.CAT_DEBIT_CARD;
        if (type.equals(CAT_CREDIT_CARD.name()))
            return PayTypeEnum.CAT_CREDIT_CARD;
        if (type.equals(CAT_PHONECHARGE_CARD.name()))
            return PayTypeEnum.CAT_PHONECHARGE_CARD;
        if (type.equals(yisdkpay.name()))
            return PayTypeEnum.yisdkpay;
        if (type.equals(weixin.name()))
            return PayTypeEnum.weixin;
        if (type.equals(CAT_JUNNET_CARD.name()))
            return PayTypeEnum.CAT_JUNNET_CARD;
        // qihoopay is reached only through "360pay" and alritraCard only through "alritra.card";
        // passing those constant names yields DEFAULT.
        if (type.equals("360pay"))
            return PayTypeEnum.qihoopay;
        if (type.equals("alritra.card"))
            return PayTypeEnum.alritraCard;
        if (type.equals(smspay.name()))
            return PayTypeEnum.smspay;

        // Any unmatched string, such as "ALIPAY" in the wrong case, ends here.
        return PayTypeEnum.DEFAULT;
    }
}
