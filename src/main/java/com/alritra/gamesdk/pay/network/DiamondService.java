package com.alritra.gamesdk.pay.network;

import com.google.gson.JsonObject;

import java.util.HashMap;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * 支付相关接口 (GET with query fields: the request signature covers the URL query).
 */
public interface DiamondService {

    /** 查询订单状态 */
    @GET("open/v6/pay/queryOrder")
    Observable<JsonObject> queryOrder(@Query("orderId") String orderId,
            @Query("userId") String userId,
            @Query("authCode") String authCode,
            @Query("appId") String appId,
            @Query("clientId") String clientId,
            @Query("payType") String payType,
            @Query("queryInfo") String queryInfo,
            @QueryMap HashMap<String, String> extra);

    /** 取消订单 (reason: 1 user cancel, 0 failure) */
    @GET("open/v6/pay/cancelOrder")
    Observable<JsonObject> cancelOrder(@Query("authCode") String authCode,
            @Query("userId") String userId,
            @Query("clientId") String clientId,
            @Query("appId") String appId,
            @Query("orderId") String orderId,
            @Query("payType") String payType,
            @Query("errInfo") String errInfo,
            @Query("reason") String reason,
            @QueryMap HashMap<String, String> extra);

    /** 商品的支付方式 */
    @GET("open/v6/pay/getPayType")
    Observable<JsonObject> getPaytype(@Query("prodId") String prodId,
            @Query("prodName") String prodName,
            @Query("userId") String userId,
            @Query("appId") String appId,
            @Query("gameId") String gameId,
            @Query("prodCount") String prodCount,
            @Query("appInfo") String appInfo,
            @Query("clientId") String clientId,
            @Query("tyPackageName") String tyPackageName,
            @Query("tyGameName") String tyGameName,
            @Query("tySubGameName") String tySubGameName,
            @Query("tyChannelName") String tyChannelName,
            @Query("tyVersionName") String tyVersionName,
            @QueryMap HashMap<String, String> extra);

    /** 钻石消耗 (not enough diamonds: the reply has cmd "charge") */
    @GET("open/v6/pay/consumeDiamond")
    Observable<JsonObject> consumeDiamond(@Query("userId") String userId,
            @Query("appId") String appId,
            @Query("gameId") String gameId,
            @Query("tyGameName") String tyGameName,
            @Query("prodId") String prodId,
            @Query("clientId") String clientId,
            @QueryMap HashMap<String, String> extra);

    /** 下单 */
    @GET("open/v6/pay/order")
    Observable<JsonObject> getOrderInfo(@Query("prodId") String prodId,
            @Query("payType") String payType,
            @Query("userId") String userId,
            @Query("appId") String appId,
            @Query("gameId") String gameId,
            @Query("clientId") String clientId,
            @Query("tyPackageName") String tyPackageName,
            @Query("tyGameName") String tyGameName,
            @Query("tySubGameName") String tySubGameName,
            @Query("tyChannelName") String tyChannelName,
            @Query("tyVersionName") String tyVersionName,
            @QueryMap HashMap<String, String> extra);
}
