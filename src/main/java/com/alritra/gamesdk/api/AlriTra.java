/*
 * Static entry point that games call for login, purchases, profile data, uploads, lifecycle hooks
 * and the floating window. Most public methods forward to a singleton (SDKAPI, GameUtil,
 * SDKCallBacks, SDKWrapper or LoginManager) and then record a "sdk_c_verify" tracking event
 * through GASDKMnanger that carries the calling method's name and line. Results come back through
 * SDKCallBack adapters that turn integer status codes into calls on the listener interfaces
 * declared at the end of the class. Shared state sits in static fields: init stores the app id,
 * server and client id object, and setUserActionCallback stores the listener that onExit later
 * notifies. Those two calls must therefore come before the methods that read what they store.
 */
package com.alritra.gamesdk.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.config.Platform;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.gameutil.GameUtil;
import com.alritra.gamesdk.log.gasdk.GASDKMnanger;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.util.CUserInfo;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.AlriTraLocation;

import java.util.HashMap;

/**
 *
 * 入口
 *
 */

public class AlriTra {

    /**
     * Server address stored by init and handed to SDKAPI.init; it is public and static, so it
     * holds null until something assigns it, and each init call overwrites it.
     */
    public static String SERVER;

    /**
     * App id stored by init and passed to SDKAPI.init; defaults to 0 before init assigns it, and
     * getAppId reads SDKWrapper rather than this field.
     */
    public static int _appId;

    /**
     * Last activity handed to init or onCreate; init reads it back as the activity it gives
     * SDKAPI.init.
     */
    private static Activity _act;

    /**
     * Game listener stored by setUserActionCallback; onExit reads it when the exit callback
     * reports code 0 and skips the notification while it is still null.
     */
    private static UserActionCallback _userActionListener;

    /**
     * Wrapper around the client id string, rebuilt on every init call and returned by
     * getClientIdObj; null until init has run at least once.
     */
    private static AlriTraClientID _clientIdObj;


    /**
     * 请求钻石列表
     *
     * @param listener
     */
    public static void requestDiamondList(DiamondCallback listener) {
        // Stack trace index 0 is getStackTrace itself and index 1 is this method, so index 2 is
        // the caller: the event carries the name and line number of the code that invoked this
        // method, not this method's own name. The trace is captured twice, once for the name and
        // once for the line, and the same three-key builder with the same tag appears in the other
        // entry points below.
        GASDKMnanger.getGASDK().track("sdk_c_verify",
                SDKParamsBuilder.newInstance().
                                                        append("sdk_event_tips","AlriTra").
                                                        append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName()).
                                                        append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    /**
     * 购买回调的统一接口
     *
     * @param callback
     * @return
     */
    private static SDKCallBack.Pay getPayCallBack(final PurchaseListener callback) {
        // Here index 2 is the caller of getPayCallBack, so the event names the public purchase
        // method that asked for the adapter (for example pay). That method then records its own
        // event naming its caller, so every purchase call that goes through this adapter yields
        // two events.
        GASDKMnanger.getGASDK().track("sdk_c_verify",
                SDKParamsBuilder.newInstance().
                                                        append("sdk_event_tips","AlriTra").
                                                        append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName()).
                                                        append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
        // Adapter from the SDK's integer pay codes to a PurchaseListener; callback is dereferenced
        // without a null check when a result arrives, so it must not be null.
        return new SDKCallBack.Pay() {

            @Override
            public void callback(int code, String msg) {
                // Codes -2 and 2 both reach onPayInitiated, -1 reaches onCancel, 0 onSuccess and 1
                // onFail, each with msg passed through unchanged. Any other code, such as 3,
                // matches no case, and the listener hears nothing for it.
                switch (code) {
                    case -2: {
                        callback.onPayInitiated(msg);
                        break;
                    }
                    case -1: {
                        callback.onCancel(msg);
                        break;
                    }
                    case 0: {
                        callback.onSuccess(msg);
                        break;
                    }
                    case 1: {
                        callback.onFail(msg);
                        break;
                    }
                    case 2:
                        callback.onPayInitiated(msg);
                        break;
                }
            }
        };
    }


    /**
     * 内购金币接口
     *
     * @param diamorId  钻石id
     * @param orderName 物品名称
     * @param orderId   交易号
     * @param callback
     */
    public static void pay(String diamorId
            , String orderName
            , String orderId
            , PurchaseListener callback) {
        // Sends diamorId and orderName with a fixed quantity of "1" and an empty trailing string.
        // The request is issued before the tracking event, so if SDKAPI.pay throws, no event is
        // recorded for this call.
        SDKAPI.getIns().pay(diamorId, orderName, "1", getPayCallBack(callback), "");
        GASDKMnanger.getGASDK().track("sdk_c_verify",
                SDKParamsBuilder.newInstance().
                                                        append("sdk_event_tips","AlriTra").
                                                        append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName()).
                                                        append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    /**
     * 内购金币接口
     *
     * @param diamorId  钻石id
     * @param orderName 物品名称
     * @param menuId    游戏id
     * @param callback
     */
    public static void pay(String diamorId
            , String orderName
            , int menuId
            , PurchaseListener callback) {
        // Same request as the overload above, with menuId inserted after the quantity to match the
        // SDKAPI.pay overload that takes it.
        SDKAPI.getIns().pay(diamorId, orderName, "1", menuId, getPayCallBack(callback), "");
        GASDKMnanger.getGASDK().track("sdk_c_verify",
                SDKParamsBuilder.newInstance().
                                                        append("sdk_event_tips","AlriTra").
                                                        append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName()).
                                                        append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    /**
     * 消费钻石
     *
     * @param diamorId    钻石id
     * @param orderName   物品名称
     * @param orderCount  消费数量
     * @param orderPrice  物品价格
     * @param extraParams 附加参数
     * @param callback
     */
    public static void consumeDiamond(String diamorId
            , String orderName
            , String orderCount
            , String orderPrice
            , String extraParams
            , PurchaseListener callback) {
        // orderCount becomes the quantity and extraParams the trailing string. The adapter built
        // by getPayCallBack turns the result codes into listener calls.
        SDKAPI.getIns().consumeDiamond(diamorId, orderName, orderCount, getPayCallBack(callback), extraParams);
        GASDKMnanger.getGASDK().track("sdk_c_verify",
                SDKParamsBuilder.newInstance().
                                                        append("sdk_event_tips","AlriTra").
                                                        append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName()).
                                                        append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }


    /**
     * 消费钻石
     *
     * @param diamorId    钻石id
     * @param orderName   物品名称
     * @param orderCount  消费数量
     * @param orderPrice  物品价格
     * @param extraParams 附加参数
     * @param menuId      游戏id
     * @param callback
     */
    public static void consumeDiamond(String diamorId
            , String orderName
            , String orderCount
            , String orderPrice
            , String extraParams
            , int menuId
            , PurchaseListener callback) {
        // Adds menuId between the quantity and the adapter, matching the SDKAPI.consumeDiamond
        // overload that takes it.
        SDKAPI.getIns().consumeDiamond(diamorId, orderName, orderCount, menuId, getPayCallBack(callback), extraParams);
        GASDKMnanger.getGASDK().track("sdk_c_verify",
                SDKParamsBuilder.newInstance().
                                                        append("sdk_event_tips","AlriTra").
                                                        append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName()).
                                                        append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }


    /**
     * Variant that also passes a HashMap of extra fields to SDKAPI after extraParams; this method
     * neither reads nor checks the map's entries.
     */
    public static void consumeDiamond(String diamorId
            , String orderName
            , String orderCount
            , String orderPrice
            , String extraParams
            , int menuId
            , PurchaseListener callback, HashMap extra) {
        SDKAPI.getIns().consumeDiamond(diamorId, orderName, orderCount, menuId, getPayCallBack(callback), extraParams, extra);
        GASDKMnanger.getGASDK().track("sdk_c_verify",
                SDKParamsBuilder.newInstance().
                                                        append("sdk_event_tips","AlriTra").
                                                        append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName()).
                                                        append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    /**
     * 购买钻石
     *
     * @param diamorId    钻石id
     * @param diamorCount 钻石数量
     * @param orderName   物品名称
     * @param orderPrice  订单价格
     * @param extraParams 订单描述
     * @param callback    回调
     */
    public static void payDiamond(String diamorId
            , String diamorCount
            , String orderName
            , String orderPrice
            , String extraParams
            , PurchaseListener callback) {
        // Goes through SDKAPI.pay, not consumeDiamond, with diamorCount as the quantity and
        // extraParams as the trailing string.
        SDKAPI.getIns().pay(diamorId, orderName, diamorCount, getPayCallBack(callback), extraParams);
        GASDKMnanger.getGASDK().track("sdk_c_verify",
                SDKParamsBuilder.newInstance().
                                                        append("sdk_event_tips","AlriTra").
                                                        append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName()).
                                                        append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    /**
     * 购买钻石
     *
     * @param diamorId    钻石id
     * @param diamorCount 钻石数量
     * @param orderName   物品名称
     * @param orderPrice  订单价格
     * @param extraParams 订单描述
     * @param menuId      游戏id
     * @param callback    回调
     */
    public static void payDiamond(String diamorId
            , String diamorCount
            , String orderName
            , String orderPrice
            , String extraParams
            , int menuId
            , PurchaseListener callback) {
        // Same pay request as the overload above, with menuId added after the quantity.
        SDKAPI.getIns().pay(diamorId, orderName, diamorCount, menuId, getPayCallBack(callback), extraParams);
        GASDKMnanger.getGASDK().track("sdk_c_verify",
                SDKParamsBuilder.newInstance().
                                                        append("sdk_event_tips","AlriTra").
                                                        append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName()).
                                                        append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    /**
     * 购买钻石
     *
     * @param diamorId          钻石id
     * @param diamorCount       钻石数量
     * @param orderName         物品名称
     * @param orderPrice        订单价格
     * @param extraParams       订单描述
     * @param showSingleSuccess 是否弹出成功提示
     * @param callback          回调
     */
    public static void payDiamond(String diamorId
            , String diamorCount
            , String orderName
            , String orderPrice
            , String extraParams
            , boolean showSingleSuccess
            , PurchaseListener callback) {
        // Sends the same SDKAPI.pay request, with the same arguments, as the six-argument
        // overload.
        SDKAPI.getIns().pay(diamorId, orderName, diamorCount, getPayCallBack(callback), extraParams);
        GASDKMnanger.getGASDK().track("sdk_c_verify",
                SDKParamsBuilder.newInstance().
                                                        append("sdk_event_tips","AlriTra").
                        append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName()).
                                                        append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    /**
     * 购买钻石
     *
     * @param diamorId          钻石id
     * @param diamorCount       钻石数量
     * @param orderName         物品名称
     * @param orderPrice        订单价格
     * @param extraParams       订单描述
     * @param menuId            游戏id
     * @param showSingleSuccess 是否弹出成功提示
     * @param callback          回调
     */
    public static void payDiamond(String diamorId
            , String diamorCount
            , String orderName
            , String orderPrice
            , String extraParams
            , int menuId
            , boolean showSingleSuccess
            , PurchaseListener callback) {

        // showPayDiamondDialog calls this overload when the player confirms; it sends the same
        // request as the menuId overload without the flag.
        SDKAPI.getIns().pay(diamorId, orderName, diamorCount, menuId, getPayCallBack(callback), extraParams);
        GASDKMnanger.getGASDK().track("sdk_c_verify",
                SDKParamsBuilder.newInstance().
                                                        append("sdk_event_tips","AlriTra").
                                                        append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName()).
                                                        append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }


    /**
     * 直购金币接口
     *
     * @param productId   物品ID
     * @param productName 物品名称
     * @param productNum  物品个数
     * @param extraParams 物品价格
     * @param orderDesc   订单描述
     * @param callback
     */
    public static void buyCoinDirect(String productId, String productName, String productNum, String extraParams,
                                     String orderDesc,
                                     PurchaseListener callback) {
        // productNum becomes the quantity, and orderDesc fills the trailing string slot that the
        // payDiamond overloads fill with extraParams.
        SDKAPI.getIns().pay(productId, productName, productNum, getPayCallBack(callback), orderDesc);
        GASDKMnanger.getGASDK().track("sdk_c_verify",
                SDKParamsBuilder.newInstance().
                                                        append("sdk_event_tips","AlriTra").
                                                        append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName()).
                                                        append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    /**
     * 直接购买金币接口
     *
     * @param productId   物品ID
     * @param productName 物品名称
     * @param productNum  物品个数
     * @param extraParams 物品价格
     * @param orderDesc   订单描述
     * @param menuId      游戏id
     * @param callback    回调
     */
    public static void buyCoinDirect(String productId, String productName, String productNum, String extraParams,
                                     String orderDesc, int menuId,
                                     PurchaseListener callback) {
        // Same argument mapping, with menuId added after the quantity.
        SDKAPI.getIns().pay(productId, productName, productNum, menuId, getPayCallBack(callback), orderDesc);
        GASDKMnanger.getGASDK().track("sdk_c_verify",
                SDKParamsBuilder.newInstance().
                                                        append("sdk_event_tips","AlriTra").
                                                        append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName()).
                                                        append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));

    }

    /**
     * Variant that also passes a HashMap of extra fields to SDKAPI.pay after orderDesc; the map's
     * entries are not inspected here.
     */
    public static void buyCoinDirect(String productId, String productName, String productNum, String extraParams,
                                     String orderDesc, int menuId,
                                     PurchaseListener callback, HashMap extra) {
        SDKAPI.getIns().pay(productId, productName, productNum, menuId, getPayCallBack(callback), orderDesc, extra);
        GASDKMnanger.getGASDK().track("sdk_c_verify",
                SDKParamsBuilder.newInstance().
                                                        append("sdk_event_tips","AlriTra").
                                                        append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName()).
                                                        append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));

    }

    /**
     * 单机物品购买接口
     *
     * @param djProdId  物品id
     * @param prodName  物品名称
     * @param prodPrice 物品价格
     * @param callback  回调
     */
    public static void buyDanJiProds(final String djProdId,
                                     String prodName,
                                     String prodPrice,
                                     final DanjiPurchaseListener callback) {
        // A standalone item purchase sends a quantity of exactly one unit.
        String prodCount = "1";
        // Builds its own adapter instead of calling getPayCallBack. It checks the listener for
        // null, reports the product id rather than the SDK's desc text, and handles only -1, 1 and
        // 0, so codes -2 and 2, which getPayCallBack maps to onPayInitiated, are dropped here. The
        // trailing string argument is null rather than empty, and because getPayCallBack is not
        // involved, a call records one tracking event instead of two.
        SDKAPI.getIns().pay(djProdId, prodName, prodCount, new SDKCallBack.Pay() {
            @Override
            public void callback(int code, String desc) {
                // A null listener is allowed: the purchase still goes ahead and the result is
                // discarded.
                if (callback != null) {
                    switch (code) {
                        case -1:
                            callback.onCancel(djProdId);
                            break;
                        case 1:
                            callback.onFail(djProdId);
                            break;
                        case 0:
                            callback.onSuccess(djProdId);
                            break;
                    }
                }
            }
        }, null);
        GASDKMnanger.getGASDK().track("sdk_c_verify",
                SDKParamsBuilder.newInstance().
                                                        append("sdk_event_tips","AlriTra").
                                                        append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName()).
                                                        append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    /**
     * 单机物品购买接口
     *
     * @param djProdId  物品id
     * @param prodName  物品名称
     * @param prodPrice 物品价格
     * @param menuId    游戏id
     * @param callback  回调信息
     */
    public static void buyDanJiProds(final String djProdId,
                                     String prodName,
                                     String prodPrice,
                                     int menuId,
                                     final DanjiPurchaseListener callback) {
        String prodCount = "1";
        // Same adapter as the overload above, with menuId after the quantity. Example: for product
        // "p1", a reply with code 1 calls onFail("p1"), and a reply with code 2 calls nothing.
        SDKAPI.getIns().pay(djProdId, prodName, prodCount, menuId, new SDKCallBack.Pay() {
            @Override
            public void callback(int code, String desc) {
                if (callback != null) {
                    switch (code) {
                        case -1:
                            callback.onCancel(djProdId);
                            break;
                        case 1:
                            callback.onFail(djProdId);
                            break;
                        case 0:
                            callback.onSuccess(djProdId);
                            break;
                    }
                }
            }
        }, null);

        GASDKMnanger.getGASDK().track("sdk_c_verify",
                SDKParamsBuilder.newInstance().
                                                        append("sdk_event_tips","AlriTra").
                                                        append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName()).
                                                        append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    /**
     * 自动登录接口
     *
     * @param listener 回调信息
     */
    public static void autoLogin(final TYLoginListener listener) {
        // SDKAPI.login carries out the auto-login, and the adapter turns its codes into
        // TYLoginListener calls. listener is dereferenced without a check, so it must not be null.
        SDKAPI.getIns().login(new SDKCallBack.Login() {
            @Override
            public void callback(int code, String extenJson) {
                // Codes 0 and 2 both publish the floating-window show event before notifying the
                // game. Code 0 goes to onSuccess with the JSON, codes 2 and 3 go to onExtend with
                // the code and a null payload, -1 goes to onBack and 1 to onFailure with the JSON.
                // Code 3 does not show the window, and codes not listed are ignored.
                switch (code) {
                    case 3:
                        listener.onExtend(code, null);
                        break;
                    case -1:
                        listener.onBack();
                        break;
                    case 1:
                        listener.onFailure(code, extenJson);
                        break;
                    case 0:
                        // Publishing first means the show event is already out by the time the
                        // game's onSuccess runs.
                        OpenFloatCrossWnd();
                        listener.onSuccess(code, extenJson);
                        break;
                    case 2:
                        OpenFloatCrossWnd();
                        listener.onExtend(code, null);
                        break;
                }
            }
        });
        // Tracking follows the login request, so if the adapter fires synchronously, the game's
        // listener runs before this event is recorded.
        GASDKMnanger.getGASDK().track("sdk_c_verify",
                SDKParamsBuilder.newInstance().
                                                        append("sdk_event_tips","AlriTra").
                                                        append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName()).
                                                        append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    /**
     * 游客登录接口
     *
     * @param listener 回调函数
     */
    public static void guestLogin(final TYLoginListener listener) {
        // Registers the adapter with SDKCallBacks instead of passing it to the login call, so it
        // is in place before LoginManager.guestLogin starts below.
        SDKCallBacks.getIns().addLoginListener(new SDKCallBack.Login() {
            @Override
            public void callback(int code, String extendJson) {
                // Same code table as autoLogin: 0 and 2 show the floating window, 2 and 3 pass a
                // null payload, -1 backs out and 1 fails with the JSON.
                switch (code) {
                    case 3:
                        listener.onExtend(code, null);
                        break;
                    case -1:
                        listener.onBack();
                        break;
                    case 1:
                        listener.onFailure(code, extendJson);
                        break;
                    case 0:
                        OpenFloatCrossWnd();
                        listener.onSuccess(code, extendJson);
                        break;
                    case 2:
                        OpenFloatCrossWnd();
                        listener.onExtend(code, null);
                        break;
                }
            }
        });
        // Starts the guest login with SDKWrapper's context, only after the listener above has been
        // registered.
        LoginManager.getInstance().guestLogin(SDKWrapper.getInstance().getContext());
        GASDKMnanger.getGASDK().track("sdk_c_verify",
                SDKParamsBuilder.newInstance().
                                                        append("sdk_event_tips","AlriTra").
                                                        append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName()).
                                                        append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    /**
     * 设置用户的基本信息，包括了：nickName（游戏中昵称）、trueName（真实姓名）、address（地址）
     * idCard（身份证号码）、phoneNum（手机号码）、sex（性别）、platform（平台信息）
     *
     * @param nickName   游戏中使用的昵称
     * @param trueName   真实姓名
     * @param address    地址信息
     * @param idCard     身份证号码
     * @param phoneNum   手机号码
     * @param sex        性别
     * @param platform   平台信息字段
     * @param userCallBack 回调
     */
    public static void setPlatformUserInfo(String nickName,
                                           String trueName,
                                           String address,
                                           String idCard,
                                           String phoneNum,
                                           String sex,
                                           String platform,
                                           final UserInfoCallback userCallBack) {
        // The six profile fields and platform go to GameUtil in the given order. The adapter maps
        // 1 to onFailure and 0 to onSuccess and ignores other codes; userCallBack is used without
        // a null check.
        GameUtil.getIns().setUserInfo(nickName, trueName, address, idCard, phoneNum, sex, platform,
                new SDKCallBack.UserInfo() {
                    @Override
                    public void callback(int code, String extendJson) {
                        switch (code) {
                            case 1:
                                userCallBack.onFailure(code, extendJson);
                                break;
                            case 0:
                                userCallBack.onSuccess(code, extendJson);
                                break;
                        }
                    }
                });
        GASDKMnanger.getGASDK().track("sdk_c_verify",
                SDKParamsBuilder.newInstance().
                                                        append("sdk_event_tips","AlriTra").
                                                        append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName()).
                                                        append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    /**
     * Overload without platform that delegates with an empty platform string. The delegate records
     * its own event, naming this overload as the caller, and this method then records one naming
     * its own caller, so each call yields two events.
     */
    public static void setPlatformUserInfo(String nickName,
                                           String trueName,
                                           String address,
                                           String idCard,
                                           String phoneNum,
                                           String sex,
                                           final UserInfoCallback callback) {
        setPlatformUserInfo(nickName, trueName, address, idCard, phoneNum, sex, "", callback);
        GASDKMnanger.getGASDK().track("sdk_c_verify",
                SDKParamsBuilder.newInstance().
                                                        append("sdk_event_tips","AlriTra").
                                                        append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName()).
                                                        append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    /**
     * 获取用户基本信息
     *
     * @param callback 回调
     */
    public static void getPlatformUserInfo(final UserInfoCallback callback) {
        // GameUtil fetches the profile; code 0 hands desc to onSuccess, 1 hands it to onFailure,
        // and any other code is ignored. callback must not be null.
        GameUtil.getIns().getUserInfo(new SDKCallBack.UserInfo() {
            @Override
            public void callback(int code, String desc) {
                switch (code) {
                    case 1:
                        callback.onFailure(code, desc);
                        break;
                    case 0:
                        callback.onSuccess(code, desc);
                        break;
                }
            }
        });
        GASDKMnanger.getGASDK().track("sdk_c_verify",
                SDKParamsBuilder.newInstance().
                                                        append("sdk_event_tips","AlriTra").
                                                        append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName()).
                                                        append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    /**
     * 扩展方法
     *
     * @param strExtend 参数
     * @param callback  回调
     */
    public static void thirdExtend(String strExtend, final thirdExtendCallback callback) {
        // strExtend is passed through without being read here. The reply maps 0 to onSucc and 1 to
        // onFail, each with the code and JSON, and other codes are dropped.
        SDKAPI.getIns().thirdExtend(strExtend, new SDKCallBack.Extend() {
            @Override
            public void callback(int code, String extendJson) {
                switch (code) {
                    case 1:
                        callback.onFail(code, extendJson);
                        break;
                    case 0:
                        callback.onSucc(code, extendJson);
                        break;
                }
            }
        });
        GASDKMnanger.getGASDK().track("sdk_c_verify",
                SDKParamsBuilder.newInstance().
                                                        append("sdk_event_tips","AlriTra").
                        append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName()).
                                                        append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    /**
     * 切换账号
     *
     * @param sdkName  sdk名字
     * @param listener 回调信息
     */
    public static void switchAccount(String sdkName, final TYLoginListener listener) {
        // Switches account through SDKAPI under the given sdkName. The result follows autoLogin's
        // code table, including showing the floating window on 0 and 2; alritraAccount reuses this
        // method with the name "tyGuest".
        SDKAPI.getIns().switchAccount(sdkName, new SDKCallBack.Login() {
            @Override
            public void callback(int code, String extenJson) {
                switch (code) {
                    case 3:
                        listener.onExtend(code, null);
                        break;
                    case -1:
                        listener.onBack();
                        break;
                    case 1:
                        listener.onFailure(code, extenJson);
                        break;
                    case 0:
                        OpenFloatCrossWnd();
                        listener.onSuccess(code, extenJson);
                        break;
                    case 2:
                        OpenFloatCrossWnd();
                        listener.onExtend(code, null);
                        break;
                }
            }
        });
        GASDKMnanger.getGASDK().track("sdk_c_verify",
                SDKParamsBuilder.newInstance().
                                                        append("sdk_event_tips","AlriTra").
                        append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName()).
                                                        append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    /**
     * 获取APPid
     */
    public static String getAppId() {
        // In the getters, tracking comes before the lookup, unlike the forwarding methods above,
        // so the event is recorded even if the lookup throws.
        GASDKMnanger.getGASDK().track("sdk_c_verify",
                SDKParamsBuilder.newInstance().
                                                        append("sdk_event_tips","AlriTra").
                                                        append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName()).
                                                        append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
        // The id comes from SDKWrapper, not from the _appId field set by init.
        return SDKWrapper.getInstance().getAppId();
    }

    /**
     * 获取客户端的id
     *
     * @return 客户端id
     */
    public static String getClientId() {
        GASDKMnanger.getGASDK().track("sdk_c_verify",
                SDKParamsBuilder.newInstance().
                                                        append("sdk_event_tips","AlriTra").
                                                        append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName()).
                                                        append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
        // Returns the client id string from SDKWrapper; getClientIdObj returns the wrapper object
        // built by init instead.
        return SDKWrapper.getInstance().getClientId();
    }

    /**
     * 获取到全局的弹出框
     *
     * @return
     */
    public static Dialog getCurrentDialog() {
        GASDKMnanger.getGASDK().track("sdk_c_verify",
                SDKParamsBuilder.newInstance().
                                                        append("sdk_event_tips","AlriTra").
                                                        append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName()).
                                                        append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
        // Reads the dialog slot in SDKWrapper that setCurrentDialog below writes through
        // setCurDialog.
        return SDKWrapper.getInstance().getCurDialog();
    }

    /**
     * 设置全局的弹出框
     *
     * @param currentDialog
     */
    public static void setCurrentDialog(Dialog currentDialog) {
        // Stores the dialog in SDKWrapper so getCurrentDialog can return it; a null argument is
        // forwarded as it is.
        SDKWrapper.getInstance().setCurDialog(currentDialog);
        GASDKMnanger.getGASDK().track("sdk_c_verify",
                SDKParamsBuilder.newInstance().
                                                        append("sdk_event_tips","AlriTra").
                                                        append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName()).
                                                        append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    /**
     * 获取到支付接口的回调接口
     *
     * @return
     */
    public static SDKCallBack.Pay getPayCallBack() {
        // Returns SDKCallBacks' shared pay callback instead of building an adapter, and records no
        // tracking event, unlike the private overload that takes a PurchaseListener.
        return SDKCallBacks.getIns().getPayCallBack();
    }

    /**
     * 获取到登录接口的回调接口
     *
     * @return
     */
    public static SDKCallBack.Login getLoginListener() {
        GASDKMnanger.getGASDK().track("sdk_c_verify",
                SDKParamsBuilder.newInstance().
                                                        append("sdk_event_tips","AlriTra").
                                                        append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName()).
                                                        append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
        // Returns the login callback SDKCallBacks holds at the moment of the call.
        return SDKCallBacks.getIns().getLoginListener();
    }

    /**
     * 获取登录验证的参数
     *
     * @return
     */
    public static String getAuthCode() {
        GASDKMnanger.getGASDK().track("sdk_c_verify",
                SDKParamsBuilder.newInstance().
                                                        append("sdk_event_tips","AlriTra").
                                                        append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName()).
                                                        append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
        // Read from SDKWrapper at call time; this class keeps no copy of the auth code or, below,
        // the uid.
        return SDKWrapper.getInstance().getAuthCode();
    }

    /**
     * 获得用户的uid
     *
     * @return
     */
    public static String getUid() {
        GASDKMnanger.getGASDK().track("sdk_c_verify",
                SDKParamsBuilder.newInstance().
                                                        append("sdk_event_tips","AlriTra").
                                                        append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName()).
                                                        append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
        return SDKWrapper.getInstance().getUid();
    }


    /**
     * 获取到平台号
     *
     * @return
     */
    public static Platform getPf() {
        GASDKMnanger.getGASDK().track("sdk_c_verify",
                SDKParamsBuilder.newInstance().
                                                        append("sdk_event_tips", "AlriTra").
                        append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName()).
                                                        append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
        return Platform.getIns();
    }

    /**
     * 获取钻石的对象
     *
     * @return
     */
    public static AlriTraDiamond getDiamond() {
        GASDKMnanger.getGASDK().track("sdk_c_verify",
                SDKParamsBuilder.newInstance().
                        append("sdk_event_tips", "AlriTra").
                        append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName()).
                        append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
        return AlriTraDiamond.getIns();
    }

    /**
     * 初始化游戏的一些信息
     *
     * @param act        游戏的activity
     * @param appId      游戏id
     * @param clientId   客户端id
     * @param server     服务器
     * @param sdkStrings SDK字符串资源的提供者
     */
    public static void init(Activity act, int appId, String clientId, String server, final StringsProvider sdkStrings) {
        SDKLog.i("AlriTra", "AlriTra.init");
        _appId = appId;
        SERVER = server;
        _clientIdObj = new AlriTraClientID(clientId);
        // Each non-null activity replaces _act, as onCreate does.
        if (act != null) {
            _act = act;
        }
        if (act != null) {
            // SDKAPI is initialised and told that the activity was created only when an activity
            // is present; _act equals act at this point because it was just assigned. Example:
            // init(null, 7, "c", "s") sets _appId to 7, SERVER to "s" and a new client id object,
            // but skips both SDKAPI calls and logs an error.
            SDKAPI.getIns().init(_act, _appId, clientId, server);
            SDKAPI.getIns().onActivityCreate(act);
        } else {
            SDKLog.e("onCreate--->act== null");
        }

        // Recorded whether or not act was null, so an init without an activity still shows up in
        // tracking.
        GASDKMnanger.getGASDK().track("sdk_c_verify",
                SDKParamsBuilder.newInstance().
                        append("sdk_event_tips", "AlriTra").
                        append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName()).
                        append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }


    /**
     * @return AlriTraClientId
     * @Description 返回客户端id对象
     */
    public static AlriTraClientID getClientIdObj() {
        GASDKMnanger.getGASDK().track("sdk_c_verify",
                SDKParamsBuilder.newInstance().
                        append("sdk_event_tips", "AlriTra").
                        append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName()).
                        append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
        return _clientIdObj;
    }

    /**
     * 退出方法
     *
     * @param sdkString sdk名字
     */
    public static void onExit(final String sdkString) {

        // Only exit code 0 is acted on, and it notifies the listener stored by
        // setUserActionCallback if there is one. Any other code, or a 0 that arrives before
        // setUserActionCallback has been called, produces no game callback.
        SDKAPI.getIns().exit(sdkString, new SDKCallBack.Exit() {
            @Override
            public void callback(int code) {

                if (code == 0) {
                    if (_userActionListener != null) {
                        _userActionListener.onClickExit();
                    }
                }
            }
        });
        GASDKMnanger.getGASDK().track("sdk_c_verify",
                SDKParamsBuilder.newInstance().
                        append("sdk_event_tips", "AlriTra").
                        append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName()).
                        append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    /**
     * 上传头像接口
     *
     * @param strPath       上传接口的路径
     * @param customType    0为本地头像 1为预置头像
     * @param ob            回调接口
     */
    public static void uploadHead(String strPath, int customType, final CUserInfo.IUploadHeadOb ob) {
        // customType selects the upload path: 0 uploads a local file through upLoadNativeHead, and
        // 1 a preset through upLoadPreHead. Both adapters map 1 to onUploadFail with the code and
        // info, and 0 to onUploadSucc with only the info string.
        if (0 == customType) {
            GameUtil.getIns().upLoadNativeHead(strPath, new SDKCallBack.UserInfo() {
                @Override
                public void callback(int code, String strInfo) {
                    switch (code) {
                        case 1:
                            ob.onUploadFail(code, strInfo);
                            break;
                        case 0:
                            ob.onUploadSucc(strInfo);
                            break;
                    }
                }
            });
        } else if (1 == customType) {
            GameUtil.getIns().upLoadPreHead(strPath, new SDKCallBack.UserInfo() {
                @Override
                public void callback(int code, String strInfo) {
                    switch (code) {
                        case 1:
                            ob.onUploadFail(code, strInfo);
                            break;
                        case 0:
                            ob.onUploadSucc(strInfo);
                            break;
                    }

                }
            });
        } else {
            // Any other type fails immediately with code -1 and a localised message looked up by
            // key. Example: customType 2 calls onUploadFail(-1, message) synchronously, before the
            // tracking event below is recorded.
            ob.onUploadFail(-1, ThirdSDKManager.getString("ty_sdk_unsupported_custom_avatar_method"));
        }
        GASDKMnanger.getGASDK().track("sdk_c_verify",
                SDKParamsBuilder.newInstance().
                        append("sdk_event_tips", "AlriTra").
                        append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName()).
                        append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    /**
     * @Description 邀请好友
     */
    public static void inviteFriend() {
        GASDKMnanger.getGASDK().track("sdk_c_verify",
                SDKParamsBuilder.newInstance().
                        append("sdk_event_tips", "AlriTra").
                        append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName()).
                        append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    /**
     * @Description 上报地理位置
     */
    public static void reportLBS(final AlritraCallback reportCallback) {
        // AlriTraLocation.getLocation delivers a code and a description that are handed unchanged
        // to onComplete; a null reportCallback is tolerated and the result is then discarded.
        AlriTraLocation.getLocation(new SDKCallBack.Base1() {

            @Override
            public void callback(int code, String desc) {
                if (reportCallback != null) {
                    reportCallback.onComplete(code, desc);
                }
            }
        });
        GASDKMnanger.getGASDK().track("sdk_c_verify",
                SDKParamsBuilder.newInstance().
                        append("sdk_event_tips", "AlriTra").
                        append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName()).
                        append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    /**
     * @Description 上传生活照
     */
    public static void uploadLifePic(String strPath, CUserInfo.IUploadHeadOb ob) {
        // Delegates directly to CUserInfo, which receives the game's observer itself rather than
        // an adapter.
        CUserInfo.uploadLifePic(strPath, ob);
        GASDKMnanger.getGASDK().track("sdk_c_verify",
                SDKParamsBuilder.newInstance().
                        append("sdk_event_tips", "AlriTra").
                        append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName()).
                        append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    /**
     * 游戏主Activity onCreate中需要调用的方法
     *
     * @param sdkname sdk名字
     * @param act     游戏的主Activity
     */
    public static void onCreate(String sdkname, Activity act) {
        SDKLog.i("AlriTra", "AlriTra.onCreate");
        // Replaces _act unconditionally; init replaces it only with a non-null activity.
        _act = act;
        GASDKMnanger.getGASDK().track("sdk_c_verify",
                SDKParamsBuilder.newInstance().
                        append("sdk_event_tips", "AlriTra").
                        append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName()).
                        append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    /**
     * 插件的create函数
     *
     * @param application
     */
    public static boolean onPluginCreate(Application application) {
        GASDKMnanger.getGASDK().track("sdk_c_verify",
                SDKParamsBuilder.newInstance().
                        append("sdk_event_tips", "AlriTra").
                        append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName()).
                        append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
        // Returns SDKAPI's own boolean result; the event is recorded before the call, so it
        // appears even if the call throws.
        return SDKAPI.getIns().onPluginCreate(application);
    }

    /**
     * 游戏的application方法applicationCreate中需要调用的方法
     *
     * @param application 游戏的application
     */
    public static void onApplicationCreate(String sdkname, Application application) {
        // Forwards the application to SDKAPI before recording the event.
        SDKAPI.getIns().onApplicationCreate(application);
        GASDKMnanger.getGASDK().track("sdk_c_verify",
                SDKParamsBuilder.newInstance().
                        append("sdk_event_tips", "AlriTra").
                        append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName()).
                        append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    /**
     * 游戏的application中的attachBaseContext需要调用的方法
     *
     * @param context     baseContext上下文
     * @param application 游戏的application
     */
    public static void onAttachBaseContext(Context context, Application application) {
        SDKAPI.getIns().onAttachBaseContext(context, application);
        GASDKMnanger.getGASDK().track("sdk_c_verify",
                SDKParamsBuilder.newInstance().
                        append("sdk_event_tips", "AlriTra").
                        append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName()).
                        append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    /**
     * 游戏的主activity中的activityOnPause需要调用的接口
     *
     * @param actPause
     */
    public static void onPause(String actPause) {
        // The activity handed to SDKAPI is the one SDKWrapper holds, not anything derived from the
        // string parameter.
        SDKAPI.getIns().onActivityPause(SDKWrapper.getInstance().getAct());
        GASDKMnanger.getGASDK().track("sdk_c_verify",
                SDKParamsBuilder.newInstance().
                        append("sdk_event_tips", "AlriTra").
                        append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName()).
                        append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    /**
     * 游戏的主activity中的activityResume需要调用的接口
     *
     * @param actResume
     */
    public static void onResume(String actResume) {
        // As in onPause, the activity is taken from SDKWrapper.
        SDKAPI.getIns().onActivityResume(SDKWrapper.getInstance().getAct());
        GASDKMnanger.getGASDK().track("sdk_c_verify",
                SDKParamsBuilder.newInstance().
                        append("sdk_event_tips", "AlriTra").
                        append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName()).
                        append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    /**
     * Publishes the show event with no payload and, unlike HideFloatCrossWnd, records no tracking
     * event. The login adapters above call it on codes 0 and 2, and the event name has to match
     * whatever subscribes to it on the EventBus.
     */
    public static void OpenFloatCrossWnd() {
        EventBus.publish("VIEW_FLOAT_WIN_SHOW", null);
    }

    public static void HideFloatCrossWnd() {
        // Publishes the hide counterpart of the show event, also with no payload, and then records
        // tracking.
        EventBus.publish("VIEW_FLOAT_WIN_HIDE", null);
        GASDKMnanger.getGASDK().track("sdk_c_verify",
                SDKParamsBuilder.newInstance().
                        append("sdk_event_tips", "AlriTra").
                        append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName()).
                        append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }


    /**
     * 获取游戏的Act
     *
     * @return
     */
    public static Activity getAct() {
        GASDKMnanger.getGASDK().track("sdk_c_verify",
                SDKParamsBuilder.newInstance().
                        append("sdk_event_tips", "AlriTra").
                        append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName()).
                        append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
        // Returns SDKWrapper's activity, the same one onPause and onResume pass to SDKAPI.
        return SDKWrapper.getInstance().getAct();
    }

    /**
     * 游客身份转正
     *
     * @param guestlistener 游客转正回调
     * @param loginlistener 登录回调接口
     */
    public static void alritraAccount(guestUpgradeListener guestlistener,
                                    LoginListener loginlistener) {
        // LoginListener extends TYLoginListener, so it can go straight to switchAccount with the
        // fixed sdk name "tyGuest", and results follow switchAccount's code table. Two events are
        // recorded: one from switchAccount naming this method, and one from here naming its
        // caller.
        switchAccount("tyGuest", loginlistener);
        GASDKMnanger.getGASDK().track("sdk_c_verify",
                SDKParamsBuilder.newInstance().
                        append("sdk_event_tips", "AlriTra").
                        append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName()).
                        append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    /**
     * 一键绑定手机
     *
     * @param listener
     */
    public static void oneKeyBind(final guestUpgradeListener listener) {
        // The bind result maps -1 to onBack, 1 to onFailure and 0 to onSuccess with the JSON.
        // Unlike the login paths, no floating window is shown, and other codes are ignored.
        SDKAPI.getIns().bindAccountByMobile(new SDKCallBack.Login() {
            @Override
            public void callback(int code, String extendJson) {
                switch (code) {
                    case -1:
                        listener.onBack();
                        break;
                    case 1:
                        listener.onFailure(code, extendJson);
                        break;
                    case 0:
                        listener.onSuccess(code, extendJson);
                        break;
                }
            }
        });
        GASDKMnanger.getGASDK().track("sdk_c_verify",
                SDKParamsBuilder.newInstance().
                        append("sdk_event_tips", "AlriTra").
                        append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName()).
                        append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }


    /**
     * 打开游戏论坛
     *
     * @param listener 参数回调
     */
    public static void showDdzForum(String forumUrl, final showForumListener listener) {

        // Whatever code GameUtil reports, the listener gets only onBack, so success and failure
        // look the same to the game.
        GameUtil.getIns().showService(forumUrl, new SDKCallBack.UserInfo() {
            @Override
            public void callback(int code, String desc) {
                listener.onBack();
            }
        });
        GASDKMnanger.getGASDK().track("sdk_c_verify",
                SDKParamsBuilder.newInstance().
                        append("sdk_event_tips", "AlriTra").
                        append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName()).
                        append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    /**
     * 显示游戏论坛
     *
     * @param listener 参数回调
     */
    public static void showForum(showForumListener listener) {
        GASDKMnanger.getGASDK().track("sdk_c_verify",
                SDKParamsBuilder.newInstance().
                                                        append("sdk_event_tips","AlriTra").
                                                        append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName()).
                                                        append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    /**
     * 设置用户自定义点击事件的回调函数，主要包括了退出、打开客服视图、进入或退出三方应用、
     * 绑定手机成功、关闭音效以及微信的回调
     *
     * @param callback
     */
    public static void setUserActionCallback(final UserActionCallback callback) {
        // Stored for onExit, which notifies this same listener when SDKAPI's exit callback reports
        // 0; a later call replaces it.
        _userActionListener = callback;
        // Action types map as follows: 0 exit, 1 open service view, 2 enter third-party app, 3
        // return from it, 4 phone binding succeeded, 5 close music; any other type is ignored.
        // callback must not be null, since every branch calls it directly, and this method records
        // no tracking event.
        SDKCallBacks.getIns().setUserAction(new SDKCallBack.UserAction() {
            @Override
            public void callback(int actionType) {
                switch (actionType) {
                    case 0:
                        callback.onClickExit();
                        break;
                    case 5:
                        callback.onCloseMusic();
                        break;
                    case 2:
                        callback.onEnterThirdAPK();
                        break;
                    case 3:
                        callback.onExitThirdAPK();
                        break;
                    case 1:
                        callback.onOpenServiceView();
                        break;
                    case 4:
                        callback.bindMobileSuccess();
                        break;

                }
            }
        });

        // Every Weixin code is forwarded to the game unchanged, with no filtering by value.
        SDKCallBacks.getIns().setWeixin(new SDKCallBack.Weixin() {
            @Override
            public void callback(int code) {
                callback.onWeiXinCallback(code);
            }
        });
    }

    //
    // 举报功能信息的回调
    //
    public interface ReportUserListener {
        /**
         * reportUser calls this only when the SDK code is 1.
         */
        void onReportSuccess(int successCode, String descString);

        /**
         * Receives every code other than 1, including 0.
         */
        void onReportFail(int failCode, String descString);
    }

    /**
     * 举报玩家
     *
     * @param reportedPlayerId 被举报玩家ID
     * @param info
     * @param reportUserListener
     */
    public static void reportUser(String reportedPlayerId, String info,
                                  final ReportUserListener reportUserListener) {
        // Unlike the other adapters in this class, success here is code 1, and any other code,
        // including 0, goes to onReportFail. Example: a reply (1, json) calls onReportSuccess(1,
        // json), and a reply (0, json) calls onReportFail(0, json). The listener is used without a
        // null check.
        GameUtil.getIns().reportUser(reportedPlayerId, info, new SDKCallBack.UserInfo() {
            @Override
            public void callback(int code, String extendJson) {
                if (code == 1) {
                    reportUserListener.onReportSuccess(code, extendJson);
                } else {
                    reportUserListener.onReportFail(code, extendJson);
                }
            }
        });
        GASDKMnanger.getGASDK().track("sdk_c_verify",
                SDKParamsBuilder.newInstance().
                                                        append("sdk_event_tips","AlriTra").
                                                        append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName()).
                                                        append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    /**
     * 开启客户服务界面
     *
     * @param listener 返回回调
     */
    public static void showCSWithParent(showForumListener listener) {
        GASDKMnanger.getGASDK().track("sdk_c_verify",
                SDKParamsBuilder.newInstance().
                                                        append("sdk_event_tips","AlriTra").
                                                        append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName()).
                                                        append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    /**
     * 提供的一个修改登陆密码的接口
     *
     * @param listener 提供的回调参数
     */
    public static void setPassword(userEditPasswordListener listener) {
        GASDKMnanger.getGASDK().track("sdk_c_verify",
                SDKParamsBuilder.newInstance().
                                                        append("sdk_event_tips","AlriTra").
                                                        append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName()).
                                                        append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    /**
     * 始终返回true
     *
     * @return true
     */
    public static boolean hasAlritraDB(Context ctx) {
        // Returns true without reading ctx.
        return true;
    }

    /**
     * Shows a confirm dialog built on SDKWrapper's context. Cancel only dismisses it, and confirm
     * calls the payDiamond overload that takes menuId and showSingleSuccess, with the captured
     * arguments. As with any Android dialog, show() needs the main thread. The tracking event is
     * recorded when the dialog is shown, and payDiamond records a second event only if the player
     * confirms.
     */
    public static void showPayDiamondDialog(String content, final String diamorId, final String diamorCount, final String orderName, final String orderPrice, final String extraParams, final boolean showSingleSuccess, final int menuId, final PurchaseListener buyListener) {
        new AlertDialog.Builder(SDKWrapper.getInstance().getContext())
                .setMessage(content)
                .setNegativeButton(ThirdSDKManager.getString("ty_sdk_cancel"), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton(ThirdSDKManager.getString("ty_sdk_confirm"), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs only on confirm. payDiamond's own tracking names this onClick as
                        // its caller.
                        payDiamond(diamorId, diamorCount, orderName, orderPrice, extraParams, menuId, showSingleSuccess, buyListener);
                    }
                }).show();
        GASDKMnanger.getGASDK().track("sdk_c_verify",
                SDKParamsBuilder.newInstance().
                                                        append("sdk_event_tips","AlriTra").
                                                        append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName()).
                                                        append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    /**
     * 重新设定密码的回调接口
     */
    public interface userEditPasswordListener {
        void onSuccess(int successCode, String desc);

        void onFailure(int params, String desc);

        void onBack();
    }


    /**
     * 字符串资源的提供接口
     */
    public interface StringsProvider {
        String getStringData(String strKey);
    }

    /**
     * 提供的游客升转正的接口回调
     */
    public interface guestUpgradeListener {
        /**
         * oneKeyBind calls this on code 0; onFailure receives code 1 and onBack is used for -1.
         */
        void onSuccess(int successCode, String desc);

        void onFailure(int params, String desc);

        void onBack();
    }

    /**
     * 提供的购买接口的回调
     */
    public interface PurchaseListener {
        /**
         * getPayCallBack calls this on code 0 with the SDK's message text.
         */
        void onSuccess(String desc);

        void onFail(String desc);

        void onCancel(String desc);

        void onPayInProcess(String desc);

        /**
         * getPayCallBack reaches this for both -2 and 2.
         */
        void onPayInitiated(String desc);

        void onComplete(int code, String desc);
    }

    /**
     * 单机购买接口的回调
     */
    public interface DanjiPurchaseListener {
        /**
         * Receives the product id passed to buyDanJiProds, not an SDK message.
         */
        void onSuccess(String prodId);

        void onFail(String prodId);

        void onCancel(String prodId);
    }

    /**
     * 获取游戏钻石列表回调接口
     */
    public interface DiamondCallback {
        void onSuccess(int successCode, String desc);

        void onFailure(int params, String desc);
    }

    /**
     * 登录的回调接口
     */
    public interface LoginListener extends TYLoginListener {

    }

    /**
     * 用户信息修改回调接口
     */
    public interface UserInfoCallback {
        /**
         * setPlatformUserInfo and getPlatformUserInfo call this for code 0, and onFailure for code
         * 1.
         */
        void onSuccess(int successCode, String desc);

        void onFailure(int params, String desc);
    }

    /**
     * 扩展方法的回调接口
     */
    public interface thirdExtendCallback {
        /**
         * thirdExtend calls this for code 0, and onFail for code 1.
         */
        void onSucc(int successCode, String desc);

        void onFail(int params, String desc);
    }

    /**
     * 用户操作的回调接口 通过此接口能够知道用户的点击事件
     */
    public interface UserActionCallback {
        /**
         * Receives every code from the Weixin callback set up in setUserActionCallback, unchanged.
         */
        void onWeiXinCallback(int code);

        /*关闭音效*/
        void onCloseMusic();

        /*进入三方*/
        void onEnterThirdAPK();

        /*退出三方回到游戏*/
        void onExitThirdAPK();

        /*退出游戏操作*/
        void onClickExit();

        /**
         * Called for user action type 1.
         */
        void onOpenServiceView();

        /**
         * 通知游戏绑定手机号成功
         */
        void bindMobileSuccess();
    }

    /**
     * SDK论坛接口回调
     */
    public interface showForumListener {
        /**
         * showDdzForum calls this for every result code GameUtil reports.
         */
        void onBack();
    }
}
