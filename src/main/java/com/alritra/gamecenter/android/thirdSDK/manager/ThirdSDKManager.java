/*
 * Central point for the SDK's plug-ins. sdks() builds them once by reflection from the class list,
 * and the Application and Activity hooks pass each lifecycle call to every one of them. The static
 * sContext, updated by the Application hooks, lets getString read string resources before any game
 * activity exists; getContext prefers the activity SDKWrapper holds. onActCreate calls init first,
 * so every plug-in gets onApplicationCreate before its first onActivityCreate. The remaining
 * methods read comma-separated configuration from string resources and merge it with the login
 * plug-ins registered in LoginSDKs.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.alritra.component.device.DeviceInfo;
import com.alritra.component.listener.UniqueIdListener;
import com.alritra.gamecenter.android.thirdSDK.SDK;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.util.SDKLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CountDownLatch;

/**
 * [公共工具] 第三方SDK插件管理：创建本包中的插件并分发生命周期，读取配置字符串。
 */
public class ThirdSDKManager {

    /** The plug-ins this build may hold; a class that is absent is skipped. */
    private static final String[] SDK_CLASSES = {
            "com.alritra.gamecenter.android.thirdSDK.AliPayEasySDK",
            "com.alritra.gamecenter.android.thirdSDK.AliPayFreeSDK",
            "com.alritra.gamecenter.android.thirdSDK.AliPayWebSDK",
            "com.alritra.gamecenter.android.thirdSDK.AppLogSDK",
            "com.alritra.gamecenter.android.thirdSDK.OaidV2SDK",
            "com.alritra.gamecenter.android.thirdSDK.TTFenBaoSDK",
            "com.alritra.gamecenter.android.thirdSDK.WeiXinPaySDK",
            "com.alritra.gamecenter.android.thirdSDK.WeixinWapSDK",
            "com.alritra.gamecenter.android.thirdSDK.YiDunLoginSDK",
            "com.alritra.gamecenter.android.thirdSDK.YiDunZhiWenSDK",
    };

    private static final ThirdSDKManager sIns = new ThirdSDKManager();
    /**
     * The last context handed in by a lifecycle hook. It is static so the static getString
     * overload can reach it.
     */
    private static Context sContext;

    /**
     * Null until the first sdks() call; after that it is the same list, which no shown code
     * changes.
     */
    private List<SDK> sdks;
    /**
     * Set by the first init call only. Its non-null value is what makes later init calls return
     * early.
     */
    private Application application;
    /**
     * Activities already given onActivityCreate. Weak keys let a destroyed activity drop out
     * without a remove call.
     */
    private final Set<Activity> createdActs = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());
    /**
     * Display labels for login types, guarded by its own lock rather than the manager's.
     */
    private final Map<String, String> loginLabels = new HashMap<>();

    public static ThirdSDKManager getIns() {
        return sIns;
    }

    /** The string resource of that name, "" when there is none. */
    public static String getString(String key) {
        // Before any hook has run, sContext is null and the current game activity is used instead;
        // if that is null too, the result is "".
        Context context = sContext != null ? sContext : SDKWrapper.getInstance().getAct();
        return getString(context, key);
    }

    public static String getString(Context context, String key) {
        if (context == null || TextUtils.isEmpty(key)) {
            return "";
        }
        // getIdentifier returns 0 when no string of that name exists in the app package, and 0
        // becomes "".
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }

    private synchronized List<SDK> sdks() {
        // Built lazily under the manager's lock, so concurrent first callers share one list.
        if (sdks == null) {
            sdks = new ArrayList<>();
            for (String name : SDK_CLASSES) {
                try {
                    // A class missing from this build is logged at info level. Any other failure,
                    // such as no public no-argument constructor or a class that is not an SDK, is
                    // logged as an error, and that class is skipped.
                    sdks.add((SDK) Class.forName(name).newInstance());
                } catch (ClassNotFoundException e) {
                    SDKLog.i("本包不存在SDK:" + name);
                } catch (Exception e) {
                    SDKLog.e("create SDK " + name + " error", e);
                }
            }
        }
        return sdks;
    }

    public void onAttachBaseContext(Context base, Application app) {
        // Set before the plug-ins run, so getString works inside their onAttachBaseContext.
        sContext = base;
        for (SDK sdk : sdks()) {
            sdk.onAttachBaseContext(base, app);
        }
    }

    /** From Application.onCreate: each plug-in registers itself, once. */
    public void init(Application app) {
        // Updated even on a repeated call, though only the first call notifies the plug-ins.
        sContext = app;
        // Only the check-and-set is locked; the plug-ins below run without the manager's monitor
        // held.
        synchronized (this) {
            if (application != null) {
                return;
            }
            application = app;
        }
        for (SDK sdk : sdks()) {
            sdk.onApplicationCreate(app);
        }
    }

    public boolean onPluginCreate(Application app) {
        sContext = app;
        // True when at least one plug-in class could be built. This does not call init or notify
        // the plug-ins.
        return !sdks().isEmpty();
    }

    public void onConfigurationChanged(Configuration config) {
        for (SDK sdk : sdks()) {
            sdk.onConfigurationChanged(config);
        }
    }

    /** From SDKWrapper.init: the plug-ins see each game activity once. */
    public void onActCreate(Activity act) {
        // Runs init with the activity's Application first, so each plug-in has had
        // onApplicationCreate before onActivityCreate. After the first init this step does
        // nothing.
        init(act.getApplication());
        synchronized (this) {
            // Set.add returns false for an activity already seen, so a second call for the same
            // instance notifies nobody.
            if (!createdActs.add(act)) {
                return;
            }
        }
        for (SDK sdk : sdks()) {
            sdk.onActivityCreate(act);
        }
    }

    public void onDestory() {
        synchronized (this) {
            // After clearing, the next onActCreate for any activity, even one seen before,
            // dispatches onActivityCreate again. application stays set.
            createdActs.clear();
        }
    }

    /** Starts the device id query; the latch is the one CMacAddr2 counts down with the UUID. */
    public void initDeviceUniqueId(final CountDownLatch countDownLatch) {
        // Only onDeviceId stores the id and counts the latch down, once per callback. onGAID and
        // onOAIDAvalid leave the latch untouched.
        DeviceInfo.getInstance().getDeviceId(new UniqueIdListener() {
            @Override
            public void onGAID(boolean result, String deviceid) {
            }

            @Override
            public void onDeviceId(String deviceid) {
                SDKWrapper.getInstance().setDeviceId(deviceid);
                countDownLatch.countDown();
            }

            @Override
            public void onOAIDAvalid(boolean result, String deviceid, String OAID, String UDID) {
            }
        });
    }

    /** The current game activity. */
    public Context getContext() {
        Activity act = SDKWrapper.getInstance().getAct();
        // Falls back to the last hook context when SDKWrapper has no activity, and returns null if
        // neither exists.
        return act != null ? act : sContext;
    }

    public boolean validateLoginType(String name) {
        // Rebuilds the merged list on every call; a null or empty name gives false. Example: with
        // alritra_all_sdk set to "a,b" and a registered login c, "c" is valid and "d" is not.
        return !TextUtils.isEmpty(name) && getAllLoginTypes().contains(name);
    }

    /** The SDKs this package holds, from alritra_all_sdk (comma separated); null when unset. */
    public List<String> getSdkNames() {
        String all = getString("alritra_all_sdk");
        if (TextUtils.isEmpty(all)) {
            return null;
        }
        // split drops trailing empty strings and keeps spaces: "a,b," gives [a, b], and "a, b"
        // gives [a, " b"]. The copy is a resizable list.
        return new ArrayList<>(Arrays.asList(all.split(",")));
    }

    /** The configured SDK names and every registered third-party login. */
    public List<String> getAllLoginTypes() {
        List<String> types = new ArrayList<>();
        List<String> names = getSdkNames();
        if (names != null) {
            // Configured names come first, in resource order with duplicates kept. Registered
            // names follow in registration order, skipping any already present. Example: config
            // "a,b" with registered b and c gives [a, b, c].
            types.addAll(names);
        }
        for (String name : LoginSDKs.get().names()) {
            if (!types.contains(name)) {
                types.add(name);
            }
        }
        return types;
    }

    public void putLoginLabel(String name, String label) {
        synchronized (loginLabels) {
            loginLabels.put(name, label);
        }
    }

    public String getSDKLabel(String name) {
        synchronized (loginLabels) {
            // Null when no label was put for the name.
            return loginLabels.get(name);
        }
    }

    /** The tracking purpose of an SMS code type: "2" login, "3" bind. */
    public String getSMSCodeType(String type) {
        if ("2".equals(type)) {
            return "login";
        } else if ("3".equals(type)) {
            return "bind";
        }
        // Any other value, null included, is returned unchanged: "5" gives "5".
        return type;
    }

    /** Pay types whose result the client reports itself, from alritra_special_pay_type; null when unset. */
    public List<String> getSpecialPayType() {
        String types = getString("alritra_special_pay_type");
        if (TextUtils.isEmpty(types)) {
            return null;
        }
        // Unlike getSdkNames, this returns the fixed-size Arrays.asList view, so callers cannot
        // add or remove entries.
        return Arrays.asList(types.split(","));
    }
}
