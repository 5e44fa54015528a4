package com.alritra.gamesdk.pay.model;

/**
 * 点卡信息
 */
public class CardInfo {
    /** 点卡面额 (元) */
    public static final int[] CARD_AMOUNT = {10, 20, 30, 50, 100, 300, 500};
}
