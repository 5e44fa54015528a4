/*
 * One payment method offered for a product, kept in mutable public fields; isVisible only reads
 * the flag, which its initializer makes true before parsing runs, and transient options is skipped
 * by field mapping.
 */
package com.alritra.gamesdk.pay.model;

import org.json.JSONObject;

/**
 * 支付方式, one entry of the server's store_payment list (filled by Gson).
 */
public class PayType {
    public String paytype;
    public String name;
    public int isDefault;
    public boolean switchPay;
    public int bonus;
    public String tips;
    public String specialTips;
    /** shown among the first items of the pay type list (absent means shown) */
    public boolean visible = true;
    /** set by hand from the JSON after parsing */
    public transient JSONObject options;

    public boolean isVisible() {
        return visible;
    }
}
