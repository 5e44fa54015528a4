/*
 * Reuses WXEntryActivity's setup and intent handling and overrides only onResp. Answers of any
 * other type are therefore ignored here. The pending pay transaction in CWeiXin is compared with
 * PayResp.extData and cleared on a match, so each payment answer is acted on at most once. The
 * activity always finishes.
 */
package com.alritra.gamesdk.wxapi;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.alritra.gamecenter.android.third.CWeiXin;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.util.ActionRecord;
import com.alritra.gamesdk.util.QueryOrder;
import com.alritra.gamesdk.util.SDKLog;

/**
 * Where the WeChat app answers an app payment. Only the answer to CWeiXin's pending transaction
 * counts: paid asks the server for the order state, a user cancel and a failure cancel the order.
 * It takes WeChat's intent as WXEntryActivity does.
 */
public class WXPayEntryActivity extends WXEntryActivity {

    @Override
    public void onResp(BaseResp resp) {
        SDKLog.i("WXPayEntryActivity onResp type:" + resp.getType() + " errCode:" + resp.errCode);
        CWeiXin weiXin = CWeiXin.getInstance();
        // The type check runs before the PayResp cast, so other response types never reach the
        // cast. A null pending transaction means no payment is waiting, and the answer is dropped.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && weiXin.getPayTransaction() != null
                && weiXin.getPayTransaction().equals(((PayResp) resp).extData)) {
            // Cleared before handling, so a repeated callback finds no pending transaction.
            weiXin.setPayTransaction(null);
            PayEventData.PayData payData = weiXin.getPayData();
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // WeChat's success is not taken as final; the order's state is asked from the
                // server instead.
                new QueryOrder().queryOrderStatus(payData);
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                // A user cancel and any other error both cancel the order. They differ only in the
                // reason text and in ActionRecord.CANCEL versus ActionRecord.FAILED.
                ActionRecord.cancelOrder(payData.orderInfo.platformOrderId, payData.orderInfo.chargeType,
                        "weixin pay canceled by user", ActionRecord.CANCEL);
            } else {
                ActionRecord.cancelOrder(payData.orderInfo.platformOrderId, payData.orderInfo.chargeType,
                        "weixin pay failed:" + resp.errCode, ActionRecord.FAILED);
            }
        }
        finish();
    }
}
