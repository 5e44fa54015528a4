/*
 * Turns a server response, given either as text or as a parsed JSON object, into a result object
 * whose code and info report success or failure. The string parse builds a JSONObject and hands it
 * to the object parse. That method reads cmd, then the result block, letting the subclass read its
 * own fields through parseResult, and then the error block. Both return this cast to T, so a
 * subclass declared with itself as T can chain calls, e.g. new ProductInfoResult().parse(text).
 * Local failures use code -2 for missing input and -1 for malformed JSON.
 */
package com.alritra.gamesdk.model.response;

import android.text.TextUtils;

import com.alritra.gamesdk.util.SDKLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求结果的基类, 包含接口执行结果code
 * @param <T>
 */
public abstract class ResultBase<T> {

    public String getInfo() {
        return info;
    }

    private String info = null;

    public String getCmd() {
        return cmd;
    }

    private String json = null;

    private String cmd = null;

    /**
     * Stays 0 when neither a result nor an error block is present.
     */
    private int code = 0;

    public int getCode() {
        return code;
    }

    public String getJson() {
        return json;
    }

    /**
     * @param json JSON对象
     */
    public T parse(JSONObject json) {
        if (json == null) {
            SDKLog.e("json is null");
            code = -2;
            info = "json is null";
            return (T) this;
        }
        // On the string path this replaces the raw text with the object's own serialisation.
        this.json = json.toString();
        try {
            JSONObject error = json.optJSONObject("error");
            JSONObject result = json.optJSONObject("result");
            cmd = json.optString("cmd");
            if (result != null) {
                code = result.optInt("code");
                info = result.optString("info");
                // Runs only when a result block exists; if the subclass throws here, the catch
                // below sets code -1 and keeps the cmd already read.
                parseResult(result);
            }
            // Read after result, so when both blocks are present the error's code and info win.
            if (error != null) {
                code = error.optInt("code");
                info = error.optString("info");
            }
        } catch (Exception e) {
            SDKLog.e(e.getLocalizedMessage(), e);
            this.code = -1;
            info = "网络请求JSON数据异常,JSON=" + json + "\n" +
                    e.getLocalizedMessage();
        }
        return (T) this;
    }

    /**
     * 子类根据代码解析特有字段
     *
     * @param result <br>解析前已取出result的JSON数据
     */
    protected abstract void parseResult(JSONObject result);

    /**
     * 返回JSONObject 解析结果
     */
    public T parse(String json) {
        // TextUtils.isEmpty treats both null and "" as missing input.
        if (TextUtils.isEmpty(json)) {
            SDKLog.e("json is null");
            code = -2;
            info = "json is null";
            return (T) this;
        }

        // Stored before parsing, so getJson still returns the raw text when it is not valid JSON.
        this.json = json;

        JSONObject obj = null;

        try {
            obj = new JSONObject(json);
        } catch (JSONException e) {
            SDKLog.e(e.getLocalizedMessage(),e);
            code = -1;
            info = "网络请求JSON数据异常,JSON=" + json + "\n" +
                    e.getLocalizedMessage();
            return (T) this;
        }

        return parse(obj);
    }
}
