/*
 * Mutable record of one product offer: the price is text, the count is an int, and types lists the
 * PayType entries that can pay for it.
 */
package com.alritra.gamesdk.pay.model;

import java.util.ArrayList;

/**
 * 商品信息, taken from the charge reply's result (filled by Gson); types come from store_payment.
 */
public class ProductInfo {
    public String prodId;
    public String prodName;
    public int prodCount;
    public String prodPrice;
    public String appInfo;
    public String userId;
    public String clientId;
    public ArrayList<PayType> types;
}
