/*
 * Stand-in for NetEase YiDun QuickLogin (io.github.yidun:quicklogin), the one-key phone sign-in service.
 * Only the members the SDK calls. The "operator" answers from the device's SIM state: with a ready SIM
 * the number is prefetched and onePass hands out a token; without one both report an error.
 */
package com.netease.nis.quicklogin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.netease.nis.quicklogin.helper.UnifyUiConfig;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;

import java.util.UUID;

public class QuickLogin {

    private static final QuickLogin INSTANCE = new QuickLogin();

    private final Handler main = new Handler(Looper.getMainLooper());
    private Context context;
    private String token;

    public static QuickLogin getInstance() {
        return INSTANCE;
    }

    /**
     * businessId is ignored, where YiDun QuickLogin needs it to reach its service.
     */
    public void init(Context context, String businessId) {
        this.context = context.getApplicationContext();
    }

    /** 1 mobile data; 5 no SIM (unusable). */
    public int checkNetWork(Context context) {
        return simReady(context) ? 1 : 5;
    }

    /**
     * Applies nothing because no sign-in page is ever shown, while QuickLogin builds its page from
     * this config.
     */
    public void setUnifyUiConfig(UnifyUiConfig config) {
    }

    public void prefetchMobileNumber(final QuickLoginPreMobileListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (simReady(context)) {
                    token = "yd" + UUID.randomUUID().toString().replace("-", "");
                    // The same masked number every time, rather than the masked number of the
                    // SIM's own line as QuickLogin reports it.
                    listener.onGetMobileNumberSuccess(token, "138****0000");
                } else {
                    listener.onGetMobileNumberError(null, "no SIM card");
                }
            }
        });
    }

    public void onePass(final QuickLoginTokenListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (token != null && simReady(context)) {
                    listener.onGetTokenSuccess(token, "ac" + UUID.randomUUID().toString().replace("-", ""));
                } else {
                    listener.onGetTokenError(token, "token unavailable");
                }
                token = null;
            }
        });
    }

    public void quitActivity() {
    }

    private static boolean simReady(Context context) {
        TelephonyManager tm = context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }
}
