/*
 * Plain holder for the product id in a diamond consume reply, filled in by ConsumeInfoResult.
 */
package com.alritra.gamesdk.pay.model;

/**
 * 钻石消耗信息, the consumeInfo object of the consume reply.
 */
public class ConsumeInfo {
    public String prodId;
}
