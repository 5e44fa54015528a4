/*
 * Plain public-field record of one order, with every server value kept as a String or Boolean;
 * chargeData is transient, so reflective JSON mapping and Java serialization both skip it.
 */
package com.alritra.gamesdk.pay.model;

import org.json.JSONObject;

/**
 * 订单信息, the chargeInfo object of the order reply (filled by Gson).
 */
public class OrderInfo {
    public String platformOrderId;
    public String prodOrderId;
    public String chargeType;
    public String chargeTotal;
    public String appInfo;
    public String diamondId;
    public String diamondPrice;
    public String diamondCount;
    public String buttonName;
    public Boolean attr_is_report;
    public String attr_report_price;
    /** pay data for the pay SDK, set by hand after parsing */
    public transient JSONObject chargeData;
}
