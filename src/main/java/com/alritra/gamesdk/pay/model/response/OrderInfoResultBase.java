/*
 * Shared base for order replies; it only adds the public orderInfo field, which stays null until a
 * subclass's parsing sets it.
 */
package com.alritra.gamesdk.pay.model.response;

import com.alritra.gamesdk.model.response.ResultBase;
import com.alritra.gamesdk.pay.model.OrderInfo;

/**
 * 订单结果集的基类, the subclass decides where the pay data is read from.
 */
public abstract class OrderInfoResultBase<T> extends ResultBase<T> {

    public OrderInfo orderInfo = null;
}
