/*
 * Base for notification tasks that report to an IUnityCallBack. Results are wrapped in a small
 * JSON string and delivered on the main thread through the TaskExecutor. Subclasses call onSuccess
 * or onError from their run().
 */
package com.raldarel.aggregate.api.impl.internal.task;

import com.SDKAdapter.IUnityCallBack;
import com.raldarel.aggregate.api.TaskExecutor;

import org.json.JSONObject;

public abstract class BaseTask {

    protected final TaskExecutor taskExecutor;
    private final IUnityCallBack callFunction;

    public BaseTask(TaskExecutor executor, IUnityCallBack callBack) {
        this.taskExecutor = executor;
        this.callFunction = callBack;
    }


    /**
     * 调用成功
     **/
    protected void onSuccess(String msg) {
        // With a null callback nothing is built or posted. Success always carries code 0; for
        // example, onSuccess("Success") posts {"code":0,"msg":"Success","notifationType":0}, and
        // receivers must read that key spelled exactly as here.
        try {
            if (callFunction == null)
                return;
            JSONObject responseBody = new JSONObject();
            responseBody.put("code", 0);
            responseBody.put("msg", msg);
            responseBody.put("notifationType", 0);
            final String result = responseBody.toString();
            taskExecutor.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    if (callFunction != null)
                        callFunction.onSuccess(result);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * 调用失败
     **/
    protected void onError(int code, String msg) {
        // Example: onError(-2, "Not found notification") posts {"code":-2,"msg":"Not found
        // notification"}. Android's JSONObject.put removes a key whose value is null, so an
        // exception with a null message arrives as just {"code":-1}.
        try {
            if (callFunction == null)
                return;
            JSONObject responseBody = new JSONObject();
            responseBody.put("code", code);
            responseBody.put("msg", msg);
            final String result = responseBody.toString();
            taskExecutor.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    if (callFunction != null)
                        callFunction.onError(result);
                    }
            });
        } catch (Exception e) {
        }
    }
}
