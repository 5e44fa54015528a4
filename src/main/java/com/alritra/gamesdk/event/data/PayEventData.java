/*
 * Data carriers for a purchase: PayReq is what the game asks for, PayData wraps that request with
 * the product, order and pay type as the purchase moves on, and ChargeCancel reports an abandoned
 * order.
 */
package com.alritra.gamesdk.event.data;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.pay.model.OrderInfo;
import com.alritra.gamesdk.pay.model.PayType;
import com.alritra.gamesdk.pay.model.ProductInfo;

import java.util.HashMap;

/**
 * 支付相关事件的数据.
 */
public class PayEventData {

    public enum ProductType {
        CHARGE_DIRECT,
        CONSUME_DIAMOND,
        SUBS
    }

    /** 游戏发起的购买请求 (PAY_BEGIN) */
    public static class PayReq {
        public String prodId;
        public String prodName;
        /**
         * Count and price are kept as strings, as the game passes them in.
         */
        public String prodCount;
        public String prodPrice;
        public String appInfo;
        public String gameId;
        public ProductType productType;
        public SDKCallBack.Pay pay;
        public HashMap<String, String> extra;
    }

    /** 一次购买在选支付方式、下单、第三方支付过程中的状态 */
    public static class PayData {
        public PayReq payReq;
        public ProductInfo productInfo;
        public OrderInfo orderInfo;
        public PayType payType;
        /**
         * Untyped slot; a reader must cast it to whatever the step that set it stored.
         */
        public Object obj;
        public HashMap<String, String> extraMap;
    }

    /** 不走 SDK 下单, 直接交给第三方 SDK 的支付 */
    public static class SDKDirectlyPayData extends PayData {
    }

    /** 取消订单上报 */
    public static class ChargeCancel {
        public String orderId;
        /**
         * A plain string here, unlike the PayType that PayData holds.
         */
        public String payType;
        public String errInfo;
        public String reson;
    }
}
