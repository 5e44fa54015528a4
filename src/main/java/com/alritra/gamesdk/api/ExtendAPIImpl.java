/*
 * Forwards extension features to SDKAPI.thirdExtend as JSON commands. Each method builds a
 * JSONObject with an "action" key plus any arguments, and passes its string form along with an
 * SDKCallBack.Extend listener. The product-detail and open-extra-info queries map the Extend reply
 * onto ExtendCallBack: 0 with the result on success, -1 with the reply as the message otherwise.
 * The event and login-way calls only log the reply. jumpSpecialUrl is the one method that skips
 * thirdExtend; it opens the URI through an ACTION_VIEW intent. A single shared instance is reached
 * through getIns().
 */
package com.alritra.gamesdk.api;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.model.QueryAllProductDetailsParams;
import com.alritra.gamesdk.util.SDKLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtendAPIImpl implements ExtendAPI {

    private static final class CREATOR {
        private static final ExtendAPI INS = new ExtendAPIImpl();
    }

    protected static ExtendAPI getIns() {
        return CREATOR.INS;
    }

    /**
     * 批量获取商品信息
     */
    @Override
    public void queryAllProductDetailsAsync(final QueryAllProductDetailsParams params, ExtendCallBack<String> callBack) {
        // A missing params object is reported as -1 with "miss param". If there is also no
        // callback, the call simply returns and nothing is reported.
        if (params == null) {
            if (callBack != null)
                callBack.onResult(-1, null, "miss param");
            return;
        }
        // A null callback is swapped for one that only logs, so the code below can call it without
        // checking for null.
        if (callBack == null) {
            callBack = new ExtendCallBack<String>() {
                @Override
                public void onResult(int code, String result, String errorMsg) {
                    SDKLog.d("code:" + code + ",result:" + result + ",errorMsg:" + errorMsg);
                }
            };
        }
        // Only SUBS picks the subscription action. Every other product type falls through to
        // ACTION_GET_SKU_DETAILS_LIST.
        if (params.getType() == PayEventData.ProductType.SUBS) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("action", "ACTION_GET_SUBS_SKU_DETAILS_LIST");
            } catch (JSONException e) {
                e.printStackTrace();
                callBack.onResult(-1, null, e.getMessage());
                return;
            }

            // Copied into a final local because the anonymous listener can capture only final
            // variables, and callBack may have been reassigned above.
            final ExtendCallBack<String> cb = callBack;
            SDKAPI.getIns().thirdExtend(jsonObject.toString(), new SDKCallBack.Extend() {

                @Override
                public void callback(int code, String result) {
                    // Any code other than EXTEND_CODE_SUCCESS becomes -1, with the reply string
                    // used as the error. For example, code 1 with "timeout" yields onResult(-1,
                    // null, "timeout").
                    if (code == SDKCallBack.Extend.EXTEND_CODE_SUCCESS)
                        cb.onResult(0, result, null);
                    else {
                        cb.onResult(-1, null, result);
                    }
                }
            });
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("action", "ACTION_GET_SKU_DETAILS_LIST");
            } catch (JSONException e) {
                e.printStackTrace();
                callBack.onResult(-1, null, e.getMessage());
                return;
            }


            final ExtendCallBack<String> cb = callBack;
            SDKAPI.getIns().thirdExtend(jsonObject.toString(), new SDKCallBack.Extend() {

                @Override
                public void callback(int code, String result) {
                    if (code == SDKCallBack.Extend.EXTEND_CODE_SUCCESS)
                        cb.onResult(0, result, null);
                    else {
                        cb.onResult(-1, null, result);
                    }
                }
            });
        }

    }

    @Override
    public void getTiktokOpenExtraInfo(final ExtendCallBack<String> callBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "ACTION_GET_OPEN_EXTRA_INFO");
            SDKAPI.getIns().thirdExtend(jsonObject.toString(), new SDKCallBack.Extend() {
                @Override
                public void callback(int code, String result) {
                    if (code == SDKCallBack.Extend.EXTEND_CODE_SUCCESS) {
                        // Unlike queryAllProductDetailsAsync, this method passes "" rather than
                        // null in the unused slot. The callback is used without a null check, so
                        // callers must pass one.
                        callBack.onResult(0, result, "");
                    } else {
                        callBack.onResult(-1, "", result);
                    }
                }
            });
        } catch (Exception e) {
            // A failure while building or sending the command is only printed; the callback is
            // never invoked in that case.
            e.printStackTrace();
        }
    }

    /**
     * 接口描述：统计事件
     *
     * @param name  事件的名称
     * @param param 事件携带的属性，json的格式
     */
    @Override
    public void onEvent(String name, JSONObject param) {
        SDKLog.d("onEvent, name:" + name + ", param:" + param);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "onEvent");
            jsonObject.put("name", name);
            // param is nested as a JSON object under "param". With org.json, putting a null value
            // removes the key, so a null param is left out of the command.
            jsonObject.put("param", param);
            SDKAPI.getIns().thirdExtend(jsonObject.toString(), new SDKCallBack.Extend() {
                @Override
                public void callback(int code, String result) {
                    SDKLog.d("onEvent,code:" + code + ",msg:" + result);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到指定的url
     */
    @Override
    public void jumpSpecialUrl(Activity mActivity, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        try {
            intent.setData(Uri.parse(uri));
            // If no app can handle the URI, or mActivity is null, the exception that results is
            // caught and printed here.
            mActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录渠道显示配置
     */
    @Override
    public void configLoginWay(String flag) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "yd_config_login_way");
            // flag is sent through unchanged, and the reply is only logged.
            jsonObject.put("flag", flag);
            SDKAPI.getIns().thirdExtend(jsonObject.toString(), new SDKCallBack.Extend() {
                @Override
                public void callback(int code, String result) {
                    SDKLog.d("configLoginWay, code:" + code + ", msg:" + result);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
