package com.alritra.gamesdk.pay;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;

import com.alritra.gamesdk.api.AlriTra;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.api.TYLoginListener;
import com.alritra.gamesdk.testsupport.SdkTestSupport;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import stubserver.PayRoutes;

/** The SDK started with a guest logged in, the pay routes of the stand-in server, waiting. */
final class PayTestSupport {

    private PayTestSupport() {
    }

    static Activity startLoggedIn() {
        // Android sets http.agent (the SDK's User-Agent header); a plain JVM does not.
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; Android 15)");
        Activity act = SdkTestSupport.start();
        final String[] login = new String[1];
        AlriTra.guestLogin(new TYLoginListener() {
            @Override public void onSuccess(int code, String msg) { login[0] = "ok"; }
            @Override public void onFailure(int code, String msg) { login[0] = "fail " + msg; }
            @Override public void onBack() { login[0] = "back"; }
            @Override public void onExtend(int code, String msg) { }
        });
        await(() -> login[0] != null);
        assertNotNull(SDKWrapper.getInstance().getUid());
        return act;
    }

    static PayRoutes routes() {
        return PayRoutes.of(SdkTestSupport.server());
    }

    static String serverUrl() {
        return SdkTestSupport.server().url();
    }

    static String uid() {
        return SDKWrapper.getInstance().getUid();
    }

    /** Runs the main looper (where results are posted) until the condition holds, 15 s at most. */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    static <T extends Dialog> T awaitDialog(Class<T> type) {
        await(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return (T) ShadowDialog.getLatestDialog();
    }

    /** The game's PurchaseListener: the first result it hears. */
    static final class Purchase implements AlriTra.PurchaseListener {
        volatile String result;
        volatile String desc;

        private void set(String r, String d) {
            if (result == null) {
                result = r;
                desc = d;
            }
        }

        @Override public void onSuccess(String d) { set("success", d); }
        @Override public void onFail(String d) { set("fail", d); }
        @Override public void onCancel(String d) { set("cancel", d); }
        @Override public void onPayInProcess(String d) { set("process", d); }
        @Override public void onPayInitiated(String d) { set("initiated", d); }
        @Override public void onComplete(int code, String d) { set("complete", d); }

        String await() {
            PayTestSupport.await(() -> result != null);
            return result;
        }
    }
}
