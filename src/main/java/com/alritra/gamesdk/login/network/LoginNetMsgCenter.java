/*
 * Builds the SDK's login and account requests as RxJava Observables over a Retrofit UserService.
 * Each call is filled with the app id and client id from the SDKWrapper singleton, plus device
 * identifiers from AlriTraUtil, CMacAddr2 and PhoneInfo. init must run before any request method,
 * because userService and sdkWrapper start out null; refreshApi repeats it to rebuild the service
 * from the wrapper's current Retrofit. Every response passes through
 * TyTransformer.getJsonTransformer. Methods whose request carries an extra-parameter map also add
 * ydVerifyTransformer over that same map object.
 */
package com.alritra.gamesdk.login.network;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alritra.gamesdk.android.TyTransformer;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.data.ViewEventData;
import com.alritra.gamesdk.login.model.TokenResult;
import com.alritra.gamesdk.model.PhoneInfo;
import com.alritra.gamesdk.util.CMacAddr2;
import com.alritra.gamesdk.util.Http;
import com.alritra.gamesdk.util.MD5Util;
import com.alritra.gamesdk.util.ResourceUtil;
import com.alritra.gamesdk.util.AlriTraUtil;

import java.util.HashMap;

import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LoginNetMsgCenter {
    /**
     * Retrofit proxy built in init; until then every request method except reportUser fails with a
     * NullPointerException.
     */
    private UserService userService;
    /**
     * Cached SDKWrapper singleton supplying app id, client id and phone info, and, for several
     * methods without a Context parameter, the Context given to the transformer.
     */
    private SDKWrapper sdkWrapper;
    public void init() {
        sdkWrapper = SDKWrapper.getInstance();
        // Created from whatever Retrofit the wrapper holds at this moment, so a later replacement
        // there is only picked up through refreshApi.
        userService = SDKWrapper.getInstance().getRetrofit().create(UserService.class);
    }

    /**
     * Rebuilds both fields from the current wrapper state; call it after the wrapper's Retrofit
     * has changed.
     */
    public void refreshApi(){
        init();
    }

    private static LoginNetMsgCenter instance;
    /**
     * Creates the instance on first call without locking and does not call init, so callers must
     * call init themselves.
     */
    public static LoginNetMsgCenter getInstance(){
        if(instance == null){
            instance = new LoginNetMsgCenter();
        }
        return instance;
    }

    /**
     * 配置登录方式
     *
     * @param sdkNames 管理平台分配的SDK,多个之间用“,”隔开
     */
    public Observable<JSONObject> configLoginWay(Context context, String sdkNames) {
        // Sends app id, device id, client id, phone type and name, encrypted MAC, IMEI, IMSI,
        // Android id and ICCID, then the comma-separated sdkNames and the package name from the
        // alritra_packageName string resource.
        return userService.configLoginWay(
                sdkWrapper.getAppId()
                , AlriTraUtil.getDeviceId()
                , sdkWrapper.getClientId()
                , AlriTraUtil.getPhoneType()
                , AlriTraUtil.getDeviceName()
                , AlriTraUtil.getEncryptMac()
                , AlriTraUtil.getIMEI()
                , AlriTraUtil.getIMSI()
                , AlriTraUtil.getAndroidId()
                , AlriTraUtil.getICCID()
                , sdkNames, ResourceUtil.getString(context, "alritra_packageName"))
                .compose(TyTransformer.<JSONObject>getJsonTransformer(context));
    }

    /**
     * 获取360用户信息
     * @param access_token 360提供
     */
    public Observable<JSONObject> get360UserInfo(Context context, String access_token) {

        // Only the token is sent; no app, client or device fields are added.
        return userService.get360UserInfo(access_token)
                .compose(TyTransformer.<JSONObject>getJsonTransformer(context));
    }

  public Observable<JSONObject> checkUserIsBindMobile(Context context, String userId) {

    // Only userId is sent, with no app or client id.
    return userService.checkUserIsBindMobile(userId)
        .compose(TyTransformer.<JSONObject>getJsonTransformer(context));
  }
  //    # 二合一，通过输入用户ID／密码返回绑定列表信息

    public Observable<JSONObject> requestBindTyIDCode(Context  context,
                                                      final String phone,
                                                      final String id,
                                                      final String pwd) {
        // The same map object goes to bindByTyId and to ydVerifyTransformer, so both see one set
        // of extra parameters; handing a copy to either would split them.
        final HashMap<String, String> extraRequestParams = new HashMap<>();
        return userService.bindByTyId(
                sdkWrapper.getAppId(),
                sdkWrapper.getClientId(),
                phone,
                id,
                pwd,
                extraRequestParams)
                .compose(TyTransformer.<JSONObject>getJsonTransformer(context))
                .compose(TyTransformer.<JSONObject>ydVerifyTransformer(extraRequestParams));
    }

    // 根据手机Token_ID，查询相同手机下的绑定列表
    public Observable<JSONObject> listUserByToken(Context context, String tokenId) {
        return userService.listSamePhoneUser(sdkWrapper.getAppId(), sdkWrapper.getClientId(), tokenId)
                .compose(TyTransformer.<JSONObject>getJsonTransformer(context));
    }

    // 校验手机验证码，成功后，返回Token_ID
    public Observable<JSONObject> checkSmsVerifyCode(Context context, ViewEventData.LoginClick loginClickData) {
        // Same shared-map pairing as requestBindTyIDCode, with account and smsCode taken from the
        // click data.
        final HashMap<String, String> extraRequestParams = new HashMap<>();
        return userService.checkSmsVerifyCode(sdkWrapper.getAppId()
                ,sdkWrapper.getClientId()
                ,loginClickData.account
                ,loginClickData.smsCode, extraRequestParams)
                .compose(TyTransformer.<JSONObject>getJsonTransformer(context))
                .compose(TyTransformer.<JSONObject>ydVerifyTransformer(extraRequestParams));
    }

    // 请求短信验证码（登录或者绑定）
    public Observable<JSONObject> requestVerifyCode(final Context context, final ViewEventData.LoginClick data) {
        // Delegates with a null map, which the three-argument overload replaces with a fresh empty
        // one.
        return requestVerifyCode(context, data, null);
    }

    public Observable<JSONObject> requestVerifyCode(final Context context, final ViewEventData.LoginClick data, HashMap<String, String> extraRequestParams) {
        // The user id falls back to "0" unless a saved local login has a non-empty id; for
        // example, getId() returning "123" sends "123", while an empty id sends "0".
        String loginUserId = "0";
        if (data != null && data.localLoginData != null && !TextUtils.isEmpty(data.localLoginData.getId())) {
            loginUserId = data.localLoginData.getId();
        }
        // A real map is needed because this object is passed both to the request and to
        // ydVerifyTransformer below.
        if (extraRequestParams == null) {
            extraRequestParams = new HashMap<>();
        }
        return userService.getSmsLoginVerifyCode(sdkWrapper.getAppId()
                , sdkWrapper.getClientId()
                , data.account
                , data.typeVerifyCode
                , loginUserId, extraRequestParams)
                .compose(TyTransformer.<JSONObject>getJsonTransformer(context))
                .compose(TyTransformer.<JSONObject>ydVerifyTransformer(extraRequestParams));
    }

    //  手机登录 合并了绑定接口
    public Observable<JSONObject> loginByToken(Context context, String tokenId, HashMap<String, String> extraRequestParams) {
        // Phone type and device name come from PhoneInfo here, not from AlriTraUtil as in the
        // guest and config calls, so getPhoneInfo must not return null.
        final PhoneInfo phoneInfo = sdkWrapper.getPhoneInfo();
        // The map returned by addCommonParames, not extraRequestParams itself, is both sent and
        // handed to ydVerifyTransformer, so those two share one object.
        HashMap<String, String> map = Http.addCommonParames(extraRequestParams);
        // subscribeOn(Schedulers.io()) moves the subscription, and so the network call, onto
        // RxJava's IO pool; methods without it run wherever the caller subscribes unless a
        // transformer changes that.
        return userService.loginByToken(
                sdkWrapper.getAppId()
                , sdkWrapper.getClientId()
                , tokenId
                , phoneInfo.getPhoneType()
                , phoneInfo.getDeviceName()
                , AlriTraUtil.getEncryptMac()
                , AlriTraUtil.getIMEI()
                , AlriTraUtil.getIMSI()
                , AlriTraUtil.getAndroidId()
                , AlriTraUtil.getICCID()
                , ResourceUtil.getString(context, "alritra_packageName")
                , ResourceUtil.getString(context, "alritra_channelName")
                , ResourceUtil.getString(context, "alritra_build_number")
                , AlriTraUtil.getPackageVersionCode()
                , CMacAddr2.getins().getUuid()
                , AlriTraUtil.getIMEI1()
                , AlriTraUtil.getIMEI2()
                , map)
                .subscribeOn(Schedulers.io())
                .compose(TyTransformer.<JSONObject>getJsonTransformer(context))
                .compose(TyTransformer.<JSONObject>ydVerifyTransformer(map));
    }

    //游客登录
    public Observable<JSONObject> loginGuest(Context context, String guestInfo, String createFalse) {
        // Passes a new empty map, so the four-argument overload always has a map to extend with
        // the common parameters.
        return loginGuest(context, guestInfo, createFalse, new HashMap<String, String>());
    }

    public Observable<JSONObject> loginGuest(Context context, String guestInfo, String createFalse, HashMap<String, String> extraRequestParams) {
        // extra, with the common parameters added, is both sent with guestLogin and given to
        // ydVerifyTransformer.
        HashMap<String, String> extra = Http.addCommonParames(extraRequestParams);
        return userService.guestLogin(
                sdkWrapper.getAppId()
                , AlriTraUtil.getDeviceId()
                , sdkWrapper.getClientId()
                , AlriTraUtil.getPhoneType()
                , AlriTraUtil.getDeviceName()
                , AlriTraUtil.getEncryptMac()
                , AlriTraUtil.getIMEI()
                , AlriTraUtil.getIMSI()
                , AlriTraUtil.getAndroidId()
                , AlriTraUtil.getICCID()
                , AlriTraUtil.getIMEI1()
                , AlriTraUtil.getIMEI2()
                , guestInfo
                , createFalse
                , extra)
                .subscribeOn(Schedulers.io())
                .compose(TyTransformer.<JSONObject>getJsonTransformer(context))
                .compose(TyTransformer.<JSONObject>ydVerifyTransformer(extra));
    }

    /**
     * Uses the same guestLogin endpoint as loginGuest, but puts hwMac in the MAC slot, sends an
     * empty string where IMEI goes and adds hwUUID under the uuid key.
     */
    public Observable<JSONObject> loginHwGuest(Context context, String guestInfo, String createFalse, String hwUUID, String hwMac, HashMap<String, String> extraRequestParams) {
        HashMap<String, String> extra = Http.addCommonParames(extraRequestParams);
        // HashMap.put replaces any uuid entry that extraRequestParams or the common parameters
        // already held.
        extra.put("uuid",hwUUID);
        return userService.guestLogin(
                sdkWrapper.getAppId()
                , AlriTraUtil.getDeviceId()
                , sdkWrapper.getClientId()
                , AlriTraUtil.getPhoneType()
                , AlriTraUtil.getDeviceName()
                , hwMac  //此参数为MacSN
                , ""
                , AlriTraUtil.getIMSI()
                , AlriTraUtil.getAndroidId()
                , AlriTraUtil.getICCID()
                , AlriTraUtil.getIMEI1()
                , AlriTraUtil.getIMEI2()
                , guestInfo
                , createFalse
                , extra)
                .subscribeOn(Schedulers.io())
                .compose(TyTransformer.<JSONObject>getJsonTransformer(context));
    }

    // 用户密码登录
    public Observable<TokenResult> loginNormal(final Context context, final ViewEventData.LoginClick data) {
        // Delegates with a null map; the three-argument overload creates an empty one.
        return loginNormal(context,data,null);
    }

    public Observable<TokenResult> loginNormal(final Context context, final ViewEventData.LoginClick data,HashMap<String, String> extraRequestParams) {
        // Unlike requestVerifyCode, the fallback user id here is an empty string, and data is
        // dereferenced without a null check, so it must be non-null.
        String userId = "";
        if (data.localLoginData != null && !TextUtils.isEmpty(data.localLoginData.getId())) {
            userId = data.localLoginData.getId();
        }
        if(extraRequestParams==null){
            extraRequestParams=new HashMap<String,String>();
        }
        // Sends account, password and the saved user id, verifies with the shared map, then maps
        // each JSON response to a TokenResult, so subscribers receive parsed objects instead of
        // raw JSON.
        return userService.checkPassword(sdkWrapper.getAppId()
                        , sdkWrapper.getClientId()
                        , data.account
                        , data.password
                        , userId, extraRequestParams)
          .compose(TyTransformer.<JSONObject>getJsonTransformer(context))
          .compose(TyTransformer.<JSONObject>ydVerifyTransformer(extraRequestParams))
          .compose(new Observable.Transformer<JSONObject, TokenResult>() {
            @Override
            public Observable<TokenResult> call(Observable<JSONObject> old) {
              return old.map(new Func1<JSONObject, TokenResult>() {
                @Override
                public TokenResult call(JSONObject json) {
                  // A new TokenResult is made per response, and the value returned by parse is
                  // what the Observable emits.
                  return new TokenResult().parse(json);
                }
              });
            }
          });
    }

    /**
     * 修改密码
     */
    public Observable<JSONObject> setPwdByVerifyCode(Context context, final ViewEventData.LoginClick data) {
        // Sends the new password together with the SMS code from the click data; no extra map or
        // ydVerifyTransformer is involved.
        return userService.changePassword(sdkWrapper.getAppId()
                        , sdkWrapper.getClientId()
                        , data.account
                        , data.password
                        , data.smsCode)
                .compose(TyTransformer.<JSONObject>getJsonTransformer(context));
    }

    /**
     * 人机可疑报备接口
     */
    public Observable<JSONObject> reportUser(Context context, String accusedUserId) {

        // Each call builds a separate service on the report host instead of using the shared
        // userService, so this request goes to a different base URL and works even before init.
        UserService userService = SDKWrapper.getInstance().getRetrofit("http://report.example").create(UserService.class);
        // The signature is the MD5 of a fixed-format string holding uid, accused id, client id,
        // app id and type "1", in that order; the same values are sent below. The %d placeholder
        // requires getUid to return an integral number, otherwise String.format throws.
        String sign =
                MD5Util.MD5(String.format("report.example-api-userid=%daccused_userid=%sclientid=%sgameid=%stype=%s-report.example-api",
                        SDKWrapper.getInstance().getUid(),
                        accusedUserId,
                        SDKWrapper.getInstance().getClientId(),
                        SDKWrapper.getInstance().getAppId(),
                        "1"));

        // Sends the method name followed by the same uid, client id, app id, accused id and type
        // that were signed, plus the signature.
        return userService.reportUser("api.reportUser",
                SDKWrapper.getInstance().getUid(),
                SDKWrapper.getInstance().getClientId(),
                SDKWrapper.getInstance().getAppId(), accusedUserId,
                "1", sign)
                .compose(TyTransformer.<JSONObject>getJsonTransformer(context));
    }


    /**
     * Takes its Context from the wrapper instead of a parameter, and sends IMEI, Android id,
     * encrypted MAC and the CMacAddr2 UUID along with the phone and code type.
     */
    public Observable<JSONObject> getV6VerfyCode(String phone, String type, HashMap<String, String> extra){

        return userService.getVerifyCode(sdkWrapper.getAppId()
                , sdkWrapper.getClientId(),
                AlriTraUtil.getIMEI(),
                AlriTraUtil.getAndroidId(),
                AlriTraUtil.getEncryptMac(),
                CMacAddr2.getins().getUuid(),
                phone,
                type, Http.addCommonParames(extra))
                .subscribeOn(Schedulers.io())
                .compose(TyTransformer.<JSONObject>getJsonTransformer(sdkWrapper.getContext()));

    }

    /**
     * extra here is a single String, not a map, so no common parameters are added; the MAC comes
     * from CMacAddr2.GetMac instead of the encrypted AlriTraUtil value.
     */
    public Observable<JSONObject> exchangeMobile(String mobile, String verifyCode, String password, String userId, String extra){

        return userService.exchangeMobile(sdkWrapper.getAppId()
                , sdkWrapper.getClientId(),
                AlriTraUtil.getIMEI(),
                AlriTraUtil.getAndroidId(),
                CMacAddr2.getins().GetMac(),
                CMacAddr2.getins().getUuid(),
                userId,
                password,
                verifyCode,
                mobile,
                extra)
                .subscribeOn(Schedulers.io())
                .compose(TyTransformer.<JSONObject>getJsonTransformer(sdkWrapper.getContext()));
    }

    /**
     * Sends the same device fields as configLoginWay, plus the common parameters merged into
     * extra.
     */
    public Observable<JSONObject> accountExistCheck(Context context, HashMap<String, String> extra){
        return userService.v6accountExistCheck(sdkWrapper.getAppId()
                , AlriTraUtil.getDeviceId()
                , sdkWrapper.getClientId()
                , AlriTraUtil.getPhoneType()
                , AlriTraUtil.getDeviceName()
                , AlriTraUtil.getEncryptMac()
                , AlriTraUtil.getIMEI()
                , AlriTraUtil.getIMSI()
                , AlriTraUtil.getAndroidId()
                , AlriTraUtil.getICCID()
                , Http.addCommonParames(extra))
                .subscribeOn(Schedulers.io())
                .compose(TyTransformer.<JSONObject>getJsonTransformer(context));
    }

    /**
     * Binds an sns identity and token to the given uid and password; the transformer's Context
     * comes from the SDKWrapper singleton, not from a parameter.
     */
    public Observable<JSONObject> bindBySnsId(String sns, String snsToken, String uid, String passwd, HashMap<String, String> extra){
        return userService.v6BindBySnsId(sdkWrapper.getAppId()
                , AlriTraUtil.getDeviceId()
                , sdkWrapper.getClientId()
                , AlriTraUtil.getPhoneType()
                , AlriTraUtil.getDeviceName()
                , AlriTraUtil.getEncryptMac()
                , AlriTraUtil.getIMEI()
                , AlriTraUtil.getIMSI()
                , AlriTraUtil.getAndroidId()
                , AlriTraUtil.getICCID(),
                sns,
                snsToken,
                uid,
                passwd,
                Http.addCommonParames(extra))
                .subscribeOn(Schedulers.io())
                .compose(TyTransformer.<JSONObject>getJsonTransformer(SDKWrapper.getInstance().getContext()));
    }

    /**
     * Same device fields as accountExistCheck, but with no extra map and no common parameters.
     */
    public Observable<JSONObject> deviceAccountExistCheck(Context context){
        return userService.v6deviceAccountExistCheck(sdkWrapper.getAppId()
                , AlriTraUtil.getDeviceId()
                , sdkWrapper.getClientId()
                , AlriTraUtil.getPhoneType()
                , AlriTraUtil.getDeviceName()
                , AlriTraUtil.getEncryptMac()
                , AlriTraUtil.getIMEI()
                , AlriTraUtil.getIMSI()
                , AlriTraUtil.getAndroidId()
                , AlriTraUtil.getICCID())
                .subscribeOn(Schedulers.io())
                .compose(TyTransformer.<JSONObject>getJsonTransformer(context));
    }



    /**
     * Takes no Context and uses the no-argument getJsonTransformer; phone and userId follow the
     * IMSI, Android id, encrypted MAC and UUID fields.
     */
    public Observable<JSONObject> accountInfoCheck(String phone, String userId){

        return userService.v6AccountInfoCheck(sdkWrapper.getAppId()
                , sdkWrapper.getClientId(),
                AlriTraUtil.getIMSI(),
                AlriTraUtil.getAndroidId(),
                AlriTraUtil.getEncryptMac(),
                CMacAddr2.getins().getUuid(),
                phone,
                userId)
                .subscribeOn(Schedulers.io())
                .compose(TyTransformer.<JSONObject>getJsonTransformer());
    }

    /**
     * Sends type 1, while sendEmailVerifyCodeForBind sends 2; that number is the only difference
     * between the two requests.
     */
    public Observable<JSONObject> sendEmailVerifyCode(final Context context,final String email,  HashMap<String, String> extra){

        return userService.v6SendEmailVerifyCode(sdkWrapper.getAppId(), sdkWrapper.getClientId(),
                CMacAddr2.getins().getUuid(), email,1, Http.addCommonParames(extra))
                .compose(TyTransformer.<JSONObject>getJsonTransformer(context));
    }

    public Observable<JSONObject> sendEmailVerifyCodeForBind(Activity activity,String email, HashMap<String, String> extra){

        return userService.v6SendEmailVerifyCode(sdkWrapper.getAppId(), sdkWrapper.getClientId(),
                CMacAddr2.getins().getUuid(), email,2, Http.addCommonParames(extra))
                .compose(TyTransformer.<JSONObject>getJsonTransformer(activity));
    }

    /**
     * The email is sent with the "email.global.app:" prefix, while bindByEmailCode sends it
     * without one.
     */
    public Observable<JSONObject> loginByEmailCode(Activity activity ,String email, String smsCode,  HashMap<String, String> extra){

        return userService.v6LoginByEmailCode(sdkWrapper.getAppId(),
                sdkWrapper.getClientId(),
                CMacAddr2.getins().getUuid(),
                "email.global.app:" + email,
                smsCode, Http.addCommonParames(extra))
                .compose(TyTransformer.<JSONObject>getJsonTransformer(activity));
    }

    /**
     * Targets an existing account identified by uid and userToken, and sends the email together
     * with its code and the common parameters.
     */
    public Observable<JSONObject> bindByEmailCode(Activity activity ,String uid,String userToken,String email, String smsCode,  HashMap<String, String> extra){

        return userService.v6BindByEmailCode(sdkWrapper.getAppId(),
                sdkWrapper.getClientId(),
                CMacAddr2.getins().getUuid(),
                uid,userToken,
                email,
                smsCode, Http.addCommonParames(extra))
                .compose(TyTransformer.<JSONObject>getJsonTransformer(activity));
    }


    /**
     * Sends no email, only uid and userToken with the UUID and common parameters.
     */
    public Observable<JSONObject> checkUserIsBindEmail(final Activity activity, final String uid, final String userToken, final HashMap<String, String> extra){

        return userService.checkUserIsBindEmail(sdkWrapper.getAppId(),
                sdkWrapper.getClientId(),
                CMacAddr2.getins().getUuid(),
                uid,
                userToken,
                Http.addCommonParames(extra))
                .compose(TyTransformer.<JSONObject>getJsonTransformer(activity));
    }

}
