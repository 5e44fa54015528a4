/*
 * Receives the Intent returned after an Alipay sign-and-deduct flow and checks its URI query for
 * success. It then publishes true or false under "ALIPAY_FREE_CALLBACK" on EventBus and closes at
 * once, so listeners learn the outcome without this screen ever showing content.
 */
package com.alritra.gamesdk.pay.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alritra.gamesdk.activity.AlriTraBaseActivity;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.util.SDKLog;

/**
 * 接收支付宝签约并代扣返回的Intent，通过EventBus发布结果后关闭
 */
public class AliFreeReturnActivity extends AlriTraBaseActivity {
    @Override
    public int getContentLayoutId() {
        return getLayoutId("activity_empty");
    }

    @Override
    protected void freeComponent() {

    }

    @Override
    protected void init(Bundle savedInstanceState) {
        Intent i = getIntent();

        Uri dataUri = i.getData();

        // Both is_success=T and trade_status=TRADE_SUCCESS are required; a missing data URI or any
        // other status counts as failure.
        if (dataUri != null &&
                "T".equals(dataUri.getQueryParameter("is_success")) &&
                "TRADE_SUCCESS".equals(dataUri.getQueryParameter("trade_status"))
                ) {
            String buyer_email = dataUri.getQueryParameter("buyer_email");// 买家支付宝帐号；
            String buyer_id = dataUri.getQueryParameter("buyer_id");// 买家支付宝账号对应的支付宝唯一用户号；
            String trade_no = dataUri.getQueryParameter("trade_no");// 该交易在支付宝系统中的交易流水号
            String out_trade_no = dataUri.getQueryParameter("out_trade_no");// 该交易在SDK中的交易流水号（唯一）

            // The trade identifiers are only logged; they are not passed on to listeners, which
            // receive only the boolean.
            SDKLog.i("已完成签约并代扣 ,buyer_email=" + buyer_email + ",buyer_id=" + buyer_id + ",trade_no=" + trade_no + ",out_trade_no=" + out_trade_no);
            EventBus.publish("ALIPAY_FREE_CALLBACK", true);
            finish();
        } else {
            SDKLog.i("签约并代扣失败! dataString=" + i.getDataString());
            EventBus.publish("ALIPAY_FREE_CALLBACK", false);
            finish();
        }
    }

    @Override
    protected void setupComponent() {

    }
}
