/*
 * Fetches device advertising identifiers (OAID, VAID, AAID) through the MSA SDK. It serves two
 * callers: the "oaid" extend command, which answers with the OAID or an error within 60 seconds,
 * and the IOaidGetter hook, which returns all three ids. Both callers use one cold Observable.
 * Each subscription loads a PEM certificate from assets, initialises the SDK and emits once the
 * identifier listener fires. When ids are limited, a single permission request is shared through a
 * lock-guarded flag and listener queue, so concurrent lookups wait for one user prompt. The
 * context comes from the latest activity, then the application, then the SDK wrapper.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Looper;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IPermissionCallbackListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.alritra.component.oaid.IOaidGetter;
import com.alritra.component.oaid.Oaid;
import com.alritra.component.oaid.OaidGetterManager;
import com.alritra.gamecenter.android.thirdSDK.manager.ExtendSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.LifeSDKs;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.data.GameEventData;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.util.GAContext;
import com.alritra.gamesdk.util.SDKGAReportProxy;
import com.alritra.gamesdk.util.SDKLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OaidV2SDK implements SDKLife, SDKExtend, IOaidGetter {

    /**
     * Both are volatile because the Rx callbacks read them through getCtx from io threads.
     */
    private volatile Activity mAty;
    private volatile Application mApp;
    /**
     * True while a permission request is in flight. Limited results meanwhile only queue
     * listeners; the request's outcome reaches them, then the queue is cleared and this reset.
     */
    private volatile boolean mRequestedOaidPermission = false;
    /**
     * Guards the listener list and the read-then-set of mRequestedOaidPermission together, so that
     * exactly one caller issues the permission request.
     */
    private final Object mLockPermissionListener = new Object();
    private final List<IPermissionCallbackListener> mPermissionCallbackListeners = new ArrayList<>();

    /**
     * Sent with the init-start and init-success reports in onActivityCreate.
     */
    private final GAContext mBaseGAContext =
            new GAContext()
                    .setChannelType("oaidv2")
                    .setChannelUpdateTime("2024-1-15")
                    .setChannelVersion("2.3.0");

    @Override
    public void onAttachBaseContext(Context context, Application application) {

    }

    @Override
    public void onApplicationCreate(Application application) {
        mApp = application;
        LifeSDKs.get().regist(this);
        ExtendSDKs.get().regist("oaid", this);
        // From here on, OAID lookups made through OaidGetterManager are served by getOaid below.
        OaidGetterManager.getInstance().setOaidGetter(this);

        // Loaded at application start, before command or getOaid can reach MdidSdkHelper.
        System.loadLibrary("msaoaidsec");
    }


    @Override
    public void onActivityCreate(Activity activity) {
        mAty = activity;

        SDKGAReportProxy reporter = new SDKGAReportProxy();
        // Start and success are reported back to back; no SDK work runs here, since initialisation
        // happens lazily on each lookup.
        reporter.reportInitStart(mBaseGAContext);
        reporter.reportInitSucc(mBaseGAContext);
    }

    @Override
    public void onActivityResult(GameEventData.ActivityResult activityResult) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void command(final LoginEventData.Login login) {
        // Any other thirdExtendInfo value is ignored and gets no callback.
        if ("getOaid".equals(login.thirdExtendInfo)) {
            if (getCtx() == null) {
                if (login.extend != null) {
                    login.extend.callback(1, "context is null");
                }
                return;
            }
            Scheduler scheduler;
            // A caller on the main thread gets its callback on the main thread. Any other caller
            // gets it on whatever thread emits, because immediate does not switch threads.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                scheduler = AndroidSchedulers.mainThread();
            } else {
                scheduler = Schedulers.immediate();
            }
            SDKLog.d("OaidV2SDK, command,create");
            // Set by whichever of the timeout, the result or the error comes first; only that one
            // calls back.
            final AtomicBoolean isConsumed = new AtomicBoolean(false);
            // This timer is never unsubscribed, so it still fires after a result has arrived. The
            // isConsumed check is what stops a second callback.
            Observable.just("timeout")
                    .delay(60, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(scheduler)
                    .subscribe(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable throwable) {
                        }

                        @Override
                        public void onNext(String s) {
                            if (!isConsumed.getAndSet(true)) {
                                SDKLog.d("OaidV2SDK, command,timeout");
                                if (login.extend != null) {
                                    login.extend.callback(1, "timeout");
                                }
                            }
                        }
                    });
            Observable<String[]> observable = getRequestOaidObservable(getCtx());
            // The certificate read and SDK init run on an io thread; only delivery goes through
            // the chosen scheduler.
            observable
                    .subscribeOn(Schedulers.io())
                    .observeOn(scheduler)
                    .subscribe(new Subscriber<String[]>() {
                        @Override
                        public void onCompleted() {
                            SDKLog.d("OaidV2SDK, command,onCompleted");
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            SDKLog.d("OaidV2SDK, command,onError:" + throwable);
                            throwable.printStackTrace();
                            if (isConsumed.getAndSet(true)) {
                                return;
                            }
                            if (login.extend != null) {
                                login.extend.callback(1, throwable.getMessage());
                            }
                        }

                        @Override
                        public void onNext(String[] ovaIds) {
                            SDKLog.d("OaidV2SDK, command,onNext");
                            if (isConsumed.getAndSet(true)) {
                                return;
                            }
                            if (login.extend != null) {
                                // Index 0 is the OAID, given the OAID, VAID, AAID order built in
                                // invokeInitSdk.
                                login.extend.callback(0, ovaIds[0]);
                            }
                        }
                    });

        }
    }

    @Override
    public void getOaid(Context context, final Oaid.AppIdsUpdater appIdsUpdater) {
        Scheduler scheduler;
        // On the main thread the blocking certificate and SDK work is moved to io. Elsewhere it
        // runs on the calling thread. There is no observeOn, so appIdsUpdater is called on
        // whichever thread emits.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            scheduler = Schedulers.io();
        } else {
            scheduler = Schedulers.immediate();
        }
        // The ids come from getCtx(), not from the context argument.
        Observable<String[]> observable = getRequestOaidObservable(getCtx());
        observable
                .subscribeOn(scheduler)
                .subscribe(new Subscriber<String[]>() {
                    @Override
                    public void onCompleted() {
                        SDKLog.d("OaidV2SDK, getOaid,onComplete");
                    }

                    @Override
                    public void onError(Throwable e) {
                        SDKLog.d("OaidV2SDK, getOaid,onError, e:" + e.getMessage());
                        // A failure reports false with three empty ids and the error message.
                        appIdsUpdater.onIdsAvalid(false, "", "", "", e.getMessage());
                    }

                    @Override
                    public void onNext(String[] s) {
                        SDKLog.d("OaidV2SDK, getOaid,onNext, s:" + Arrays.toString(s));
                        // The three ids arrive in the order OAID, VAID, AAID.
                        appIdsUpdater.onIdsAvalid(true, s[0], s[1], s[2], "");
                    }
                });
    }

    private Observable<String[]> getRequestOaidObservable(final Context context) {
        // Created with Observable.create, so every subscription repeats the certificate setup and
        // SDK init. A result may arrive later from the SDK listener instead of inside call().
        return Observable.create(new Observable.OnSubscribe<String[]>() {
            @Override
            public void call(final Subscriber<? super String[]> subscriber) {
                SDKLog.d("OaidV2SDK,getRequestOaidObservable， call");
                boolean result = initCert(context.getApplicationContext());
                // A failed certificate setup ends the stream with an error before InitSdk is ever
                // called.
                if (!result) {
                    subscriber.onError(new Throwable("initCert fail"));
                    return;
                }
                invokeInitSdk(context, subscriber);
            }
        });
    }

    /**
     * initCert 用于初始化OAID证书
     * -- cert 证书（PEM格式），以string类型内容传入
     *
     * @return 证书是否初始化成功
     */
    private boolean initCert(Context context) {
        // Stays false when InitCert throws, including an Error such as a native link failure, so
        // callers only see success or failure.
        boolean isCertInit = false;
        try {
            isCertInit = MdidSdkHelper.InitCert(context, loadPemFromAssetFile(context, context.getPackageName() + ".cert.pem"));
            SDKLog.e("initCert, isCertInit:" + isCertInit);
        } catch (Exception e) {
            SDKLog.e("initCert, errorMsg:" + e.getMessage());
        } catch (Error e) {
            SDKLog.e("initCert, errorMsg:" + e.getMessage());
        }
        return isCertInit;
    }

    /**
     * 从{@code assets}文件夹中读取证书内容字符串
     * 证书文件名为 包名 + ".cert.pem"
     */
    private static String loadPemFromAssetFile(Context context, String name) {
        try {
            // The asset is named after the package, so each app ships its own certificate file.
            InputStream is = context.getAssets().open(name);
            BufferedReader in = new BufferedReader(new InputStreamReader(is));
            StringBuilder builder = new StringBuilder();
            String line;
            // readLine drops the line terminators, and a '\n' is added back after each line. For
            // example, CRLF lines "A" and "B" become "A\nB\n".
            while ((line = in.readLine()) != null) {
                builder.append(line);
                builder.append('\n');
            }
            return builder.toString();
        } catch (IOException e) {
            SDKLog.e("loadPemFromAssetFile failed");
            // On a read failure an empty string goes to InitCert, which then decides the result.
            return "";
        }
    }

    private void invokeInitSdk(final Context context, final Subscriber<? super String[]> subscriber) {
        // The listener may be called during this call or later from the SDK. In both cases it is
        // the only path that emits ids.
        int errCode = MdidSdkHelper.InitSdk(context.getApplicationContext(), true, new IIdentifierListener() {
            @Override
            public void onSupport(final IdSupplier idSupplier) {
                // A null supplier ends the lookup with an error and no ids.
                if (idSupplier == null) {
                    SDKLog.e("get null idSupplier");
                    subscriber.onError(new Throwable("get null idSupplier"));
                    return;
                }
                // There are three outcomes. Full access emits the ids and completes. Limited
                // access with a requestable, enabled permission starts or joins a permission
                // request. Everything else is an error.
                if (idSupplier.isSupported() && !idSupplier.isLimited()) {
                    SDKLog.e("OaidV2SDK, support & not limited");
                    subscriber.onNext(new String[]{idSupplier.getOAID(), idSupplier.getVAID(), idSupplier.getAAID()});
                    subscriber.onCompleted();
                } else if (idSupplier.isSupported() && idSupplier.isLimited()
                        && idSupplier.isSupportRequestOAIDPermission() && OaidGetterManager.getInstance().isEnableRequestOaidPermission()) {
                    synchronized (mLockPermissionListener) {
                        // Captured under the lock. A listener built while a request is already in
                        // flight is a follower and only handles its own subscriber. The leader,
                        // built when the flag was false, drains the queue and resets the flag.
                        final boolean requestedOaidPermissionSnapshot = mRequestedOaidPermission;
                        IPermissionCallbackListener permissionListener = new IPermissionCallbackListener() {
                            @Override
                            public void onGranted(String[] oaidList) {
                                // After the grant, InitSdk runs again for the same subscriber, so
                                // the ids are read now that access is allowed.
                                invokeInitSdk(context, subscriber);
                                if (!requestedOaidPermissionSnapshot) {
                                    synchronized (mLockPermissionListener) {
                                        // Followers are notified while the lock is held. Each
                                        // follower re-runs invokeInitSdk for its own subscriber
                                        // from inside this loop.
                                        for (IPermissionCallbackListener i : mPermissionCallbackListeners) {
                                            i.onGranted(oaidList);
                                        }
                                        mPermissionCallbackListeners.clear();
                                        mRequestedOaidPermission = false;
                                    }
                                }
                            }

                            @Override
                            public void onDenied(List<String> deniedList) {
                                // Denial ends this lookup with an error; the queued followers get
                                // onDenied and end the same way.
                                subscriber.onError(new Throwable("user denied"));
                                if (!requestedOaidPermissionSnapshot) {
                                    synchronized (mLockPermissionListener) {
                                        for (IPermissionCallbackListener i : mPermissionCallbackListeners) {
                                            i.onDenied(deniedList);
                                        }
                                        mPermissionCallbackListeners.clear();
                                        mRequestedOaidPermission = false;
                                    }
                                }
                            }

                            @Override
                            public void onAskAgain(List<String> deniedList) {
                                // Handled like a denial: this subscriber and every queued follower
                                // end with an error.
                                subscriber.onError(new Throwable("user askAgain"));
                                if (!requestedOaidPermissionSnapshot) {
                                    synchronized (mLockPermissionListener) {
                                        for (IPermissionCallbackListener i : mPermissionCallbackListeners) {
                                            i.onAskAgain(deniedList);
                                        }
                                        mPermissionCallbackListeners.clear();
                                        mRequestedOaidPermission = false;
                                    }
                                }
                            }
                        };
                        if (mRequestedOaidPermission) {
                            //请求OAID的权限已经在请求中了，添加监听器即可
                            mPermissionCallbackListeners.add(permissionListener);
                        } else {
                            // Set first, since the outcome, which resets it, may arrive within the call.
                            mRequestedOaidPermission = true;
                            MdidSdkHelper.requestOAIDPermission(context, permissionListener);
                        }
                    }
                } else {
                    SDKLog.e("OaidV2SDK, notSupportRequestOAIDPermission");
                    subscriber.onError(new Throwable("not support request oaid permission"));
                }
            }
        });
        // Only these five return codes become errors, with their message. Any other code leaves
        // the outcome to the listener above.
        if (errCode == 1008616) {
            subscriber.onError(new Throwable("code:" + errCode + ",msg:证书未初始化或证书无效"));
        } else if (errCode == 1008612) {
            subscriber.onError(new Throwable("code:" + errCode + ",msg:不支持的设备"));
        } else if (errCode == 1008613) {
            subscriber.onError(new Throwable("code:" + errCode + ",msg:加载配置文件出错"));
        } else if (errCode == 1008611) {
            subscriber.onError(new Throwable("code:" + errCode + ",msg:不支持的设备厂商"));
        } else if (errCode == 1008615) {
            subscriber.onError(new Throwable("code:" + errCode + ",msg:sdk调用出错"));
        }
    }

    private Context getCtx() {
        // Prefers the latest Activity, then the Application from start-up, then the SDK wrapper's
        // context, which may itself be null. command() checks for that.
        if (mAty != null) {
            return mAty;
        }
        if (mApp != null) {
            return mApp;
        }
        return SDKWrapper.getInstance().getContext();
    }
}
