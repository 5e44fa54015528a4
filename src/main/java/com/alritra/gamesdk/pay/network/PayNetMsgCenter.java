/*
 * Sends the payment requests (order query, order cancel, charge, diamond consume and order info)
 * through a Retrofit-built DiamondService. Each one comes back as an Observable of JSONObject,
 * composed with a TyTransformer JSON transformer. A single shared instance, made lazily by getIns,
 * caches the service and the package, game, channel, version, app and client identifiers it reads
 * from SDKWrapper, and refreshApi reads them again. The user id is fetched fresh for every
 * request. charge, consume and getOrderInfo use the cached identifiers, but take an appId from the
 * request's extra map when one is given.
 */
package com.alritra.gamesdk.pay.network;

import android.text.TextUtils;

import com.alritra.gamesdk.android.TyTransformer;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.util.Http;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import rx.Observable;

public class PayNetMsgCenter {

    private DiamondService diamondService;

    private String tyPackageName;
    private String tyGameName;
    private String tySubGameName;
    private String tyChannelName;
    private String tyVersionName;
    private String appId;
    private String clientId;
    private final SDKWrapper sdkWrapper = SDKWrapper.getInstance();

    private static PayNetMsgCenter ins;

    /**
     * The first call creates the instance and runs init on it, so later callers get the service
     * and identifier fields already filled in.
     */
    public static PayNetMsgCenter getIns() {
        if (ins == null) {
            ins = new PayNetMsgCenter();
            ins.init();
        }
        return ins;
    }

    public void init() {
        diamondService = sdkWrapper.getRetrofit().create(DiamondService.class);
        initBaseParams();
    }

    /**
     * Does the same steps as init. Call it after SDKWrapper's Retrofit or identifiers change,
     * because the cached fields and the service otherwise keep the values read at the last init or
     * refresh.
     */
    public void refreshApi() {
        diamondService = sdkWrapper.getRetrofit().create(DiamondService.class);
        initBaseParams();
    }

    /**
     * Takes a snapshot of the identifiers, so requests that use these fields see no later change
     * in SDKWrapper until refreshApi runs.
     */
    private void initBaseParams() {
        tyPackageName = SDKWrapper.getInstance().getPackageName();
        tyGameName = SDKWrapper.getInstance().getGameName();
        tySubGameName = SDKWrapper.getInstance().getSubGameName();
        tyChannelName = SDKWrapper.getInstance().getChannelName();
        tyVersionName = SDKWrapper.getInstance().getVersionName();
        appId = SDKWrapper.getInstance().getAppId();
        clientId = SDKWrapper.getInstance().getClientId();
    }

    private String getUID() {
        return SDKWrapper.getInstance().getUid();
    }

    /**
     * Unlike charge, this reads the auth code, app id and client id from SDKWrapper at call time
     * rather than from the cached fields, and it sends a fixed "1" along with the pay type.
     */
    public Observable<JSONObject> queryOrder(String orderId, String payType, HashMap<String, String> commonParams) {
        return diamondService.queryOrder(orderId, getUID(),
                sdkWrapper.getAuthCode(), sdkWrapper.getAppId(),
                sdkWrapper.getClientId(), payType, "1", Http.addCommonParames(commonParams)
        ).compose(TyTransformer.getJsonTransformer(false));
    }

    /**
     * The order id, pay type, error info and reason come straight from the ChargeCancel event;
     * appId and clientId are read live from SDKWrapper here as well.
     */
    public Observable<JSONObject> cancelOrder(PayEventData.ChargeCancel chargeCancel,
                                              HashMap<String, String> commonParams) {
        return diamondService.cancelOrder(sdkWrapper.getAuthCode(), getUID(),
                sdkWrapper.getClientId(), sdkWrapper.getAppId(),
                chargeCancel.orderId, chargeCancel.payType, chargeCancel.errInfo, chargeCancel.reson,
                Http.addCommonParames(commonParams))
                .compose(TyTransformer.<JSONObject>getJsonTransformer(false));
    }

    /**
     * A non-empty "appId" in req.extra takes precedence over the cached appId. For example, extra
     * {"appId":"a2"} sends "a2", while a null extra or an empty value sends the cached one.
     * showLoading goes to the transformer unchanged.
     */
    public Observable<JSONObject> charge(final PayEventData.PayReq req, boolean showLoading) {
        String appId = getAppIdFromPayReq(req);
        if (TextUtils.isEmpty(appId)) {
            appId = this.appId;
        }
        return diamondService.getPaytype(req.prodId, req.prodName, getUID(),
                appId, req.gameId, req.prodCount,
                req.appInfo, clientId, tyPackageName, tyGameName, tySubGameName, tyChannelName, tyVersionName,
                Http.addCommonParames(req.extra)).compose(TyTransformer.<JSONObject>getJsonTransformer(showLoading));
    }

    public Observable<JSONObject> consume(final PayEventData.PayReq req) {
        // paramsMap is req.extra itself, not a copy, so req.extra must be non-null and the four
        // puts below remain in the caller's map afterwards.
        HashMap<String, String> paramsMap = req.extra;
        paramsMap.put("prodCount", req.prodCount);
        paramsMap.put("prodOrderId", req.appInfo);
        paramsMap.put("tySubGameName", tySubGameName);
        paramsMap.put("tyVersionName", tyVersionName);

        // This runs after the puts, but none of them writes "appId", so the lookup still sees only
        // what the caller supplied.
        String appId = getAppIdFromPayReq(req);
        if (TextUtils.isEmpty(appId)) {
            appId = this.appId;
        }

        return diamondService.consumeDiamond(getUID(), appId,
                req.gameId, tyGameName, req.prodId, clientId, Http.addCommonParames(paramsMap))
                .compose(TyTransformer.<JSONObject>getJsonTransformer());
    }

    public Observable<JSONObject> getOrderInfo(final PayEventData.PayData data) {
        // This is also the caller's own map, changed in place, so data.extraMap must be non-null.
        HashMap<String, String> paramsMap = data.extraMap;

        // Only diamond-consume products get mustcharge=1.
        if (data.payReq.productType == PayEventData.ProductType.CONSUME_DIAMOND) {
            paramsMap.put("mustcharge", "1");
        }

        paramsMap.put("prodOrderId", data.payReq.appInfo);

        // These entries are copied after the fixed keys, so an entry in payReq.extra with the same
        // name, such as "prodOrderId" or "mustcharge", replaces the value set above.
        if (data.payReq.extra != null && !data.payReq.extra.isEmpty()) {
            Set<Map.Entry<String, String>> entries = data.payReq.extra.entrySet();
            for (Iterator<Map.Entry<String, String>> it = entries.iterator(); it.hasNext(); ) {
                Map.Entry<String, String> mapEntry = it.next();
                paramsMap.put(mapEntry.getKey(), mapEntry.getValue());
            }
        }


        String appId = getAppIdFromPayReq(data.payReq);
        if (TextUtils.isEmpty(appId)) {
            appId = this.appId;
        }

        // The product id comes from data.productInfo and the pay type from data.payType, not from
        // payReq. This is the only request here that uses the three-argument transformer with the
        // SDK context.
        return diamondService.getOrderInfo(data.productInfo.prodId,
                data.payType.paytype, getUID(), appId, data.payReq.gameId,
                clientId, tyPackageName, tyGameName, tySubGameName, tyChannelName, tyVersionName,
                Http.addCommonParames(paramsMap))
                .compose(TyTransformer.<JSONObject>getJsonTransformer(
                        true, SDKWrapper.getInstance().getContext(), 10));
    }

    /**
     * Returns "" when req, its extra map, or the "appId" entry is null or empty; the callers read
     * "" as a signal to use the cached appId.
     */
    private String getAppIdFromPayReq(PayEventData.PayReq req) {
        if (req != null && req.extra != null && !TextUtils.isEmpty(req.extra.get("appId"))) {
            return req.extra.get("appId");
        }
        return "";
    }
}
