/*
 * Keeps the device's history of logged-in accounts in Realm and serves it to the login flow as
 * wrapper objects or JSON. Reads go through getLocalListSync, which merges Realm records sorted by
 * time with entries from the older store. refreshWrapperList then filters that merge into the
 * cached localList, dropping accounts with no phone whose source UserSourceHelper marks hidden.
 * Writes (saveLoginInfo, updateLocalList, updateUserList, logout) run in Realm transactions and
 * then rebuild the cache. Most methods share one lazily opened Realm through getRealm until
 * release closes it.
 */
package com.alritra.gamesdk.login;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alritra.gamesdk.api.LightModeHelper;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.DataManager;
import com.alritra.gamesdk.login.model.LocalLoginData;
import com.alritra.gamesdk.login.model.LoginResult;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;
import com.alritra.gamesdk.login.model.data.LoginInfo;
import com.alritra.gamesdk.login.model.data.ServerUserInfo;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.AlriTraDB;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 本地数据管理
 */
public class LocalDataManager {

    private static final Gson gson = new Gson();
    /**
     * Type used to serialise the wrapper list as a JSON array of LocalLoginDataWrapper.
     */
    private static final Type jsonArrayTypeToken = new TypeToken<ArrayList<LocalLoginDataWrapper>>() {
    }.getType();
    private static LocalDataManager ins = null;
    /**
     * Opened by getRealm, and opened again there after release closes it.
     */
    private Realm realm = null;
    // 曾经在用户登录历史中存在过的账号信息
    private ArrayList<LocalLoginDataWrapper> localList = null;

    /**
     * Creates the single instance on the first call and returns that same instance afterwards.
     */
    public static LocalDataManager getIns() {
        if (ins == null) {
            ins = new LocalDataManager();
        }
        return ins;
    }

    /**
     * Loads the cached account list. A failure here is only logged and leaves the cache as it was,
     * so getLastLoginInfo returns null until a later refresh succeeds.
     */
    public void init() {
        try {
            refreshWrapperList();
        } catch (Exception e) {
            Log.w("LocalDataManager", "refreshWrapperList failed!");
        }
    }

    /**
     * Clears the token of every merged account, and copyToRealmOrUpdate thereby also writes
     * old-store entries into Realm. The callback then gets 0 from inside the transaction.
     */
    public void logout(final SDKCallBack.Base callback) {
        getRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                ArrayList<LocalLoginData> localListSync = getLocalListSync(realm);
                for (LocalLoginData data :
                        localListSync) {
                    data.setToken("");
                    realm.copyToRealmOrUpdate(data);
                }
                // The cache rebuild is scheduled on the main thread rather than run here inside
                // the transaction.
                refreshDataOnMainThread();
                if (callback != null) {
                    callback.callback(0);
                }
            }
        });
    }

    private void refreshDataOnMainThread() {
        Observable.just(1).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                refreshWrapperList();
            }
        });
    }

    /**
     * Records the login source for the user, stores the account built from loginInfo, merges the
     * bind list and rebuilds the cache. Returns the record that was saved, or null when the result
     * or its loginInfo is missing.
     */
    public LocalLoginData saveLoginInfo(LoginResult loginResult) {
        if (loginResult == null || loginResult.loginInfo == null) {
            SDKLog.e("登陆异常!");
            return null;
        }
        LoginInfo loginInfo = loginResult.loginInfo;
        // 记录该用户id对应的登录方式
        UserSourceHelper.write(loginInfo.userId, LoginManager.getInstance().getLastLoginType()).commit();
        // The token itself is never logged, only *** when one is present.
        SDKLog.i("token:" + (TextUtils.isEmpty(loginInfo.token) ? "" : "***"));
        final LocalLoginData loginData = LocalLoginData.fromLoginInfo(loginInfo);
        getRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(loginData);
            }
        });
        // Runs after the account write, so the time stamp set there lands on the record just saved
        // when its id matches the current uid.
        updateLocalList(loginResult);
        refreshWrapperList();
        return loginData;
    }

    /**
     * Does nothing when the bind list is null or empty, and the current user's time is then left
     * unchanged.
     */
    private void updateLocalList(LoginResult loginResult) {
        final List<ServerUserInfo> userInfos = loginResult.bindList;
        if (userInfos != null && userInfos.size() > 0) {
            getRealm().executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    for (ServerUserInfo info :
                            userInfos) {
                        realm.copyToRealmOrUpdate(LocalLoginData.fromServerUserInfo(info));
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {

                        }
                    }
                    // Stamps the current user's record with the current time in milliseconds as a
                    // string. Lists are ordered by time descending, so this account comes first
                    // and becomes getLastLoginInfo.
                    LocalLoginData loginInfo = realm.where(LocalLoginData.class).equalTo("id", SDKWrapper.getInstance().getUid()).findFirst();
                    if (loginInfo != null && loginInfo.isValid()) {
                        loginInfo.load();
                        loginInfo.setTime(System.currentTimeMillis() + "");
                        realm.copyToRealmOrUpdate(loginInfo);
                    }

                }
            });
        }

    }

    /**
     * Replaces every stored account that has this phone number with userList, in one transaction
     * on a Realm opened and closed here. If no stored record has the phone, nothing is written at
     * all. Example: a phone with accounts A and B and a userList of B and C leaves B and C stored.
     */
    public void updateUserList(String mobole, final ArrayList<ServerUserInfo> userList) {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<LocalLoginData> finds = realm.where(LocalLoginData.class).equalTo("phone", mobole).findAll();
        finds.load();
        ArrayList<LocalLoginData> oldlists = new ArrayList<>(finds);
        if (finds.size() > 0) {
            realm.beginTransaction();
            //先删除已经存在的所有账号
            for (int i = 0; i < oldlists.size(); i++) {
                LocalLoginData tmp = oldlists.get(i);
                // Each old record is looked up again by id before removal and is skipped if it is
                // already gone.
                LocalLoginData stored = realm.where(LocalLoginData.class).equalTo("id", tmp.getId()).findFirst();
                if (stored != null) {
                    stored.load();
                    stored.removeFromRealm();
                }
            }
            //保存新的用户列表到本地
            for (ServerUserInfo info : userList
                    ) {
                SDKLog.i("new userlist is " + info.toString());
                realm.copyToRealmOrUpdate(LocalLoginData.fromServerUserInfo(info));
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            realm.commitTransaction();
        }
        realm.close();
    }

    /**
     * Rebuilds localList from the merged list, keeping its sorted order. When the merge is empty,
     * the previous contents of localList are kept.
     */
    private void refreshWrapperList() {
        SDKLog.i("refreshWrapperList");
        ArrayList<LocalLoginData> localListSync = getLocalListSync(getRealm());
        if (localListSync != null && localListSync.size() > 0) {
            if (localList == null) {
                localList = new ArrayList<>();
            } else {
                localList.clear();
                SDKLog.i("clear account list in memory");
            }
            for (LocalLoginData data :
                    localListSync) {
                if (TextUtils.isEmpty(data.getPhone())) {//没有手机号的账号，还需要进一步判断是否需要隐藏
                    if (!UserSourceHelper.visible(data.getId())) {
                        SDKLog.i("hide user id : " + data.getId());
                        continue;
                    }

                }
                LocalLoginDataWrapper wrapper = new LocalLoginDataWrapper();
                wrapper.read(data);
                localList.add(wrapper);
                SDKLog.i("add dataWrapper : " + wrapper.getId() + "\t time:" + wrapper.getTime());
            }
        } else {
            SDKLog.i("local list size = 0");
        }
    }

    /**
     * Unlike refreshWrapperList, this includes hidden accounts and does not touch localList. An
     * empty history gives "[]".
     */
    public String getLocalLoginData() {
        SDKLog.i("getLocalLoginData");
        ArrayList<LocalLoginDataWrapper> wrapperList = new ArrayList<LocalLoginDataWrapper>();
        ArrayList<LocalLoginData> localListSync = getLocalListSync(getRealm());
        if (localListSync != null && localListSync.size() > 0) {
            for (LocalLoginData data :
                    localListSync) {

                LocalLoginDataWrapper wrapper = new LocalLoginDataWrapper();
                wrapper.read(data);
                wrapperList.add(wrapper);
            }
        }
        return gson.toJson(wrapperList, jsonArrayTypeToken);
    }

    /**
     * Returns null when no record has this id.
     */
    public LocalLoginDataWrapper getUserInfoWrapperById(String tyUid) {
        LocalLoginData loginData = getRealm().where(LocalLoginData.class).equalTo("id", tyUid).findFirst();
        if (loginData != null) {
            loginData.load();
            LocalLoginDataWrapper wrapper = new LocalLoginDataWrapper();
            wrapper.read(loginData);
            return wrapper;
        }
        return null;
    }

    /**
     * Merges Realm records with entries from the older AlriTraDB store. Realm records come first. An
     * old entry is appended only when no Realm record has its id, and it is then copied into Realm
     * through DataManager.
     */
    private ArrayList<LocalLoginData> getLocalListSync(Realm realm) {
        ArrayList<LocalLoginData> all;
        RealmResults<LocalLoginData> allLogin = realm.where(LocalLoginData.class).findAll();
        // Sorted newest first before copying, so Realm records lead the result in that order.
        allLogin.sort("time", Sort.DESCENDING);
        allLogin.load();
        all = AlriTraDB.getDB().getOldAll();
        ArrayList<LocalLoginData> list = new ArrayList<>();
        //老的数据为空,直接用新的数据
        if (all == null || all.size() <= 0) {

            if (allLogin.size() > 0) {
                list.addAll(new ArrayList<>(allLogin));
            }
        } else {
            // When Realm is empty, the old entries are returned as they are and are not copied
            // into Realm.
            if (allLogin.size() > 0) {
                list.addAll(new ArrayList<>(allLogin));
                //新老数据都不为空,直接找到不一样的存进去
                for (int i = 0; i < all.size(); i++) {
                    boolean needAdd = true;
                    final LocalLoginData old = all.get(i);
                    for (int j = 0; j < allLogin.size(); j++) {
                        if (allLogin.get(j).getId().equals(old.getId())) {
                            //已经存在了,就不需要添加了
                            needAdd = false;
                            break;
                        }
                    }
                    //需要添加
                    if (needAdd) {
                        list.add(old);
                        DataManager.getInstance().execute(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                realm.copyToRealm(old);
                            }
                        });
                    }
                }
            } else {
                //新的数据为空,直接用老数据
                list.addAll(all);
            }
        }
        return list;
    }


    /**
     * Returns the first cached entry, the newest by time. It reads localList without refreshing
     * it, so it reflects the last refresh.
     */
    public LocalLoginDataWrapper getLastLoginInfo() {
        if (localList != null && localList.size() > 0) {
            return localList.get(0);
        }
        return null;
    }

    /**
     * Builds a JSON object that maps id to password for accounts whose source, as LightModeHelper
     * reports it, is tyGuest or tyGuestPro. Hidden accounts are included, and an empty result
     * gives "{}".
     */
    public String getLocalGuest() {
        HashMap<String, String> map = new HashMap<String, String>();
        List<LocalLoginDataWrapper> wrapperList = new ArrayList<LocalLoginDataWrapper>();
        // This local list shadows the cached field and leaves that field untouched.
        ArrayList<LocalLoginData> localList = getLocalListSync(getRealm());
        if (localList != null && localList.size() > 0) {
            for (LocalLoginData data :
                    localList) {

                LocalLoginDataWrapper wrapper = new LocalLoginDataWrapper();
                wrapper.read(data);
                wrapperList.add(wrapper);
            }
        }
        //取出游客账号的id与密码
        for (int i = 0; i < wrapperList.size(); i++) {
            SDKLog.i("SDK old data di" + i + "Ge:" + wrapperList.get(i));
            String source = LightModeHelper.getInstance().getTyUidSource(wrapperList.get(i).getId());
            if ("tyGuest".equals(source) || "tyGuestPro".equals(source)) {
                map.put(wrapperList.get(i).getId(), wrapperList.get(i).getPwd());
            }
        }
        return gson.toJson(map);
    }

    /**
     * Looks up the first record whose token matches. After logout every token is "", so an empty
     * token can match any logged-out account.
     */
    public LocalLoginDataWrapper getUserInfoWrapperByToken(String token) {
        LocalLoginData loginData = getRealm().where(LocalLoginData.class).equalTo("token", token).findFirst();
        if (loginData != null) {
            loginData.load();
            LocalLoginDataWrapper wrapper = new LocalLoginDataWrapper();
            wrapper.read(loginData);
            return wrapper;
        }
        return null;
    }

    /**
     * Closes the shared Realm. The next getRealm call opens a new one.
     */
    public void release() {
        if (realm != null && !realm.isClosed()) {
            realm.close();
        }
    }

    public ArrayList<LocalLoginDataWrapper> getLocalList() {
        refreshWrapperList();
        return localList;
    }

    /**
     * Realm instances belong to the thread that opened them, so this cached one serves calls made
     * from that thread.
     */
    public Realm getRealm() {
        if (realm == null || realm.isClosed()) {
            realm = Realm.getDefaultInstance();
        }
        return realm;
    }
}
