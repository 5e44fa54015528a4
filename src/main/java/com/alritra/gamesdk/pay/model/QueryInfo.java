/*
 * Plain holder of one order query reply, filled by OrderQueryResult from its queryInfo object.
 */
package com.alritra.gamesdk.pay.model;

/**
 * 订单查询结果: action is success, process, bug or fail; info and content are the texts shown.
 */
public class QueryInfo {
    public String action;
    public String info;
    public String content;
}
