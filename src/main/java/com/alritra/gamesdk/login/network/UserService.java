/*
 * Declares the account endpoints as Retrofit methods. Each returns an RxJava Observable of the raw
 * Gson JsonObject, so callers parse the reply themselves. Paths are relative and resolve against
 * the base URL of the Retrofit instance that creates this interface, and a request goes out only
 * when its Observable is subscribed. Each @Query becomes one name=value pair, and Retrofit skips a
 * pair whose value is null. @QueryMap adds extra pairs after the named ones, and Retrofit refuses
 * a null map when it builds the call.
 */
package com.alritra.gamesdk.login.network;

import com.google.gson.JsonObject;

import java.util.HashMap;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * 用户登录相关接口 (GET with query fields: the request signature covers the URL query).
 */
public interface UserService {

    /** 配置登录方式 */
    @GET("open/v6/user/configLoginWay")
    Observable<JsonObject> configLoginWay(@Query("appId") String appId,
            @Query("deviceId") String deviceId,
            @Query("clientId") String clientId,
            @Query("phoneType") String phoneType,
            @Query("deviceName") String deviceName,
            @Query("mac") String mac,
            @Query("imei") String imei,
            @Query("imsi") String imsi,
            @Query("androidId") String androidId,
            @Query("iccid") String iccid,
            @Query("sdkNames") String sdkNames,
            @Query("packageName") String packageName);

    /**
     * Sends only the access_token, under that exact snake_case key.
     */
    @GET("open/v6/user/get360UserInfo")
    Observable<JsonObject> get360UserInfo(@Query("access_token") String access_token);

    /** the caller passes the user id */
    @GET("open/v6/user/checkUserIsBindMobile")
    Observable<JsonObject> checkUserIsBindMobile(@Query("userId") String userId);

    /**
     * The Java parameter names differ from the keys sent: phone goes out as mobile, id as userId
     * and pwd as passwd.
     */
    @GET("open/v6/user/bindByTyId")
    Observable<JsonObject> bindByTyId(@Query("appId") String appId,
            @Query("clientId") String clientId,
            @Query("mobile") String phone,
            @Query("userId") String id,
            @Query("passwd") String pwd,
            @QueryMap HashMap<String, String> extra);

    /**
     * The tokenId argument goes out under the key token.
     */
    @GET("open/v6/user/listSamePhoneUser")
    Observable<JsonObject> listSamePhoneUser(@Query("appId") String appId,
            @Query("clientId") String clientId,
            @Query("token") String tokenId);

    /**
     * Sends the mobile and the smsCode with appId and clientId, and carries no device fields.
     */
    @GET("open/v6/user/checkSmsVerifyCode")
    Observable<JsonObject> checkSmsVerifyCode(@Query("appId") String appId,
            @Query("clientId") String clientId,
            @Query("mobile") String mobile,
            @Query("smsCode") String smsCode,
            @QueryMap HashMap<String, String> extra);

    /**
     * The Java name differs from the path: this calls getSmsVerifyCode, with type and userId next
     * to the mobile.
     */
    @GET("open/v6/user/getSmsVerifyCode")
    Observable<JsonObject> getSmsLoginVerifyCode(@Query("appId") String appId,
            @Query("clientId") String clientId,
            @Query("mobile") String mobile,
            @Query("type") String type,
            @Query("userId") String userId,
            @QueryMap HashMap<String, String> extra);

    /**
     * The widest request: the token plus device, package and build fields. buildNumber goes out as
     * build_number, and packageVersionCode is an Object written in its string form.
     */
    @GET("open/v6/user/loginByToken")
    Observable<JsonObject> loginByToken(@Query("appId") String appId,
            @Query("clientId") String clientId,
            @Query("token") String token,
            @Query("phoneType") String phoneType,
            @Query("deviceName") String deviceName,
            @Query("mac") String mac,
            @Query("imei") String imei,
            @Query("imsi") String imsi,
            @Query("androidId") String androidId,
            @Query("iccid") String iccid,
            @Query("packageName") String packageName,
            @Query("channelName") String channelName,
            @Query("build_number") String buildNumber,
            @Query("packageVersionCode") Object packageVersionCode,
            @Query("uuid") String uuid,
            @Query("imei1") String imei1,
            @Query("imei2") String imei2,
            @QueryMap HashMap<String, String> extra);

    /**
     * Carries deviceId and the same device fields as v6accountExistCheck, plus imei1, imei2,
     * guestInfo and create as text values.
     */
    @GET("open/v6/user/guestLogin")
    Observable<JsonObject> guestLogin(@Query("appId") String appId,
            @Query("deviceId") String deviceId,
            @Query("clientId") String clientId,
            @Query("phoneType") String phoneType,
            @Query("deviceName") String deviceName,
            @Query("mac") String mac,
            @Query("imei") String imei,
            @Query("imsi") String imsi,
            @Query("androidId") String androidId,
            @Query("iccid") String iccid,
            @Query("imei1") String imei1,
            @Query("imei2") String imei2,
            @Query("guestInfo") String guestInfo,
            @Query("create") String create,
            @QueryMap HashMap<String, String> extra);

    /**
     * Sends account and password together with userId, plus any extra pairs.
     */
    @GET("open/v6/user/checkPassword")
    Observable<JsonObject> checkPassword(@Query("appId") String appId,
            @Query("clientId") String clientId,
            @Query("account") String account,
            @Query("password") String password,
            @Query("userId") String userId,
            @QueryMap HashMap<String, String> extra);

    /**
     * Has no QueryMap, so only these five pairs are ever sent.
     */
    @GET("open/v6/user/changePassword")
    Observable<JsonObject> changePassword(@Query("appId") String appId,
            @Query("clientId") String clientId,
            @Query("mobile") String mobile,
            @Query("password") String password,
            @Query("smsCode") String smsCode);

    /**
     * The only path outside open/v6: method picks the operation, the keys are lowercase (userid,
     * clientid, gameid), and the caller passes sign ready-made.
     */
    @GET("api")
    Observable<JsonObject> reportUser(@Query("method") String method,
            @Query("userid") String userId,
            @Query("clientid") String clientId,
            @Query("gameid") String gameId,
            @Query("accused_userid") String accusedUserId,
            @Query("type") String type,
            @Query("sign") String sign);

    /**
     * Sends the device identifiers imei, androidId, mac and uuid with the mobile and a type
     * string.
     */
    @GET("open/v6/user/getVerifyCode")
    Observable<JsonObject> getVerifyCode(@Query("appId") String appId,
            @Query("clientId") String clientId,
            @Query("imei") String imei,
            @Query("androidId") String androidId,
            @Query("mac") String mac,
            @Query("uuid") String uuid,
            @Query("mobile") String mobile,
            @Query("type") String type,
            @QueryMap HashMap<String, String> extra);

    /**
     * Takes both password and verifyCode, with the new mobile and the current token; there is no
     * QueryMap, so no extra pairs are sent.
     */
    @GET("open/v6/user/exchangeMobile")
    Observable<JsonObject> exchangeMobile(@Query("appId") String appId,
            @Query("clientId") String clientId,
            @Query("imei") String imei,
            @Query("androidId") String androidId,
            @Query("mac") String mac,
            @Query("uuid") String uuid,
            @Query("userId") String userId,
            @Query("password") String password,
            @Query("verifyCode") String verifyCode,
            @Query("mobile") String mobile,
            @Query("token") String token);

    /**
     * Uses the same device fields as guestLogin up to iccid, without imei1, imei2, guestInfo or
     * create.
     */
    @GET("open/v6/user/accountExistCheck")
    Observable<JsonObject> v6accountExistCheck(@Query("appId") String appId,
            @Query("deviceId") String deviceId,
            @Query("clientId") String clientId,
            @Query("phoneType") String phoneType,
            @Query("deviceName") String deviceName,
            @Query("mac") String mac,
            @Query("imei") String imei,
            @Query("imsi") String imsi,
            @Query("androidId") String androidId,
            @Query("iccid") String iccid,
            @QueryMap HashMap<String, String> extra);

    /**
     * Combines the device fields with snsId and snsToken and with the userId and passwd of an
     * account.
     */
    @GET("open/v6/user/bindBySnsId")
    Observable<JsonObject> v6BindBySnsId(@Query("appId") String appId,
            @Query("deviceId") String deviceId,
            @Query("clientId") String clientId,
            @Query("phoneType") String phoneType,
            @Query("deviceName") String deviceName,
            @Query("mac") String mac,
            @Query("imei") String imei,
            @Query("imsi") String imsi,
            @Query("androidId") String androidId,
            @Query("iccid") String iccid,
            @Query("snsId") String snsId,
            @Query("snsToken") String snsToken,
            @Query("userId") String userId,
            @Query("passwd") String passwd,
            @QueryMap HashMap<String, String> extra);

    /**
     * Uses the same device fields as v6accountExistCheck, but has no QueryMap.
     */
    @GET("open/v6/user/deviceAccountExistCheck")
    Observable<JsonObject> v6deviceAccountExistCheck(@Query("appId") String appId,
            @Query("deviceId") String deviceId,
            @Query("clientId") String clientId,
            @Query("phoneType") String phoneType,
            @Query("deviceName") String deviceName,
            @Query("mac") String mac,
            @Query("imei") String imei,
            @Query("imsi") String imsi,
            @Query("androidId") String androidId,
            @Query("iccid") String iccid);

    /**
     * Identifies the user by mobile and userId together, next to the device identifiers.
     */
    @GET("open/v6/user/accountInfoCheck")
    Observable<JsonObject> v6AccountInfoCheck(@Query("appId") String appId,
            @Query("clientId") String clientId,
            @Query("imsi") String imsi,
            @Query("androidId") String androidId,
            @Query("mac") String mac,
            @Query("uuid") String uuid,
            @Query("mobile") String mobile,
            @Query("userId") String userId);

    /**
     * type is an int, so it goes out as decimal text: 1 becomes type=1.
     */
    @GET("open/v6/user/sendEmailVerifyCode")
    Observable<JsonObject> v6SendEmailVerifyCode(@Query("appId") String appId,
            @Query("clientId") String clientId,
            @Query("uuid") String uuid,
            @Query("email") String email,
            @Query("type") int type,
            @QueryMap HashMap<String, String> extra);

    /**
     * The email code goes out under the key smsCode, next to snsId.
     */
    @GET("open/v6/user/loginByEmailCode")
    Observable<JsonObject> v6LoginByEmailCode(@Query("appId") String appId,
            @Query("clientId") String clientId,
            @Query("uuid") String uuid,
            @Query("snsId") String snsId,
            @Query("smsCode") String smsCode,
            @QueryMap HashMap<String, String> extra);

    /**
     * The email code again goes out as smsCode, with the account's userId and token.
     */
    @GET("open/v6/user/bindByEmailCode")
    Observable<JsonObject> v6BindByEmailCode(@Query("appId") String appId,
            @Query("clientId") String clientId,
            @Query("uuid") String uuid,
            @Query("userId") String userId,
            @Query("token") String token,
            @Query("email") String email,
            @Query("smsCode") String smsCode,
            @QueryMap HashMap<String, String> extra);

    /**
     * Carries the userId and token of the account to check, plus uuid.
     */
    @GET("open/v6/user/checkUserIsBindEmail")
    Observable<JsonObject> checkUserIsBindEmail(@Query("appId") String appId,
            @Query("clientId") String clientId,
            @Query("uuid") String uuid,
            @Query("userId") String userId,
            @Query("token") String token,
            @QueryMap HashMap<String, String> extra);
}
