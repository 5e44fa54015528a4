/*
 * Lets tests play the WeChat app in three steps. install registers a com.tencent.mm package whose
 * signature and metadata the OpenSDK reads. lastRequest drains every started activity and keeps
 * the extras of the last one sent to that package. answer starts the given entry activity with the
 * response bundle plus the message extras the OpenSDK reads. Because lastRequest consumes the
 * started-activity queue, one call clears old requests, and a second call returns null until
 * something new is sent.
 */
package com.alritra.gamecenter.android.third;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Plays the WeChat app in tests: it is installed with WeChat's public signing certificate (the one the
 * OpenSDK checks), reads the requests the SDK sends it and answers them the way WeChat does, by
 * starting the app's entry activity with the response bundle.
 */
final class WeChatApp {

    private WeChatApp() {
    }

    static void install() throws Exception {
        // WX_APP_SIGNATURE is private in the OpenSDK, so it is read by reflection; if the field is
        // renamed, this throws NoSuchFieldException.
        Field cert = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        cert.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        // Signature(String) takes the certificate as hex text.
        info.signatures = new Signature[]{new Signature((String) cert.get(null))};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.tencent.mm";
        info.applicationInfo.metaData = new Bundle();
        // The same 0x28000000 is sent as _mmessage_sdkVersion in answer, so the two values must be
        // kept the same.
        info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x28000000);
        info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME",
                "com.tencent.mm.plugin.base.stub.WXPayEntryActivity");
        // From here on, Robolectric's package manager reports this package as installed to the
        // code under test.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The extras of the last request sent to WeChat, or null. */
    static Bundle lastRequest() {
        Intent sent;
        Bundle last = null;
        // Loops until the queue is empty, so every request sent so far is consumed, not just the
        // latest one.
        while ((sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (sent.getComponent() != null && "com.tencent.mm".equals(sent.getComponent().getPackageName())) {
                last = sent.getExtras();
            }
        }
        return last;
    }

    /** WeChat answers: the entry activity is started with the response. */
    static <T extends Activity> T answer(Class<T> entry, BaseResp resp) throws Exception {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The appid comes from the app's WXAPPID string resource, looked up by name; if the
        // resource is missing, getString throws Resources.NotFoundException.
        String content = "weixin://sendresp?appid=" + RuntimeEnvironment.getApplication().getString(
                RuntimeEnvironment.getApplication().getResources().getIdentifier("WXAPPID", "string",
                        RuntimeEnvironment.getApplication().getPackageName()));
        int sdkVersion = 0x28000000;
        // The byte array returned by a on com.tencent.mm.opensdk.channel.a.a, called by reflection
        // with the same content, version and package the intent carries, goes out as
        // _mmessage_checksum.
        byte[] checksum = (byte[]) Class.forName("com.tencent.mm.opensdk.channel.a.a")
                .getMethod("a", String.class, int.class, String.class).invoke(null, content, sdkVersion, "com.tencent.mm");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), entry).putExtras(bundle)
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", checksum)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_wxapi_command_type", resp.getType());
        // Only create is run; the activity is neither started nor resumed, and the created
        // instance is returned.
        return Robolectric.buildActivity(entry, intent).create().get();
    }
}
