/*
 * Stand-in server: the user-info, avatar and friend endpoints of the SDK's game server and the player
 * report server (see StubServer). Not the real service: answers come from the shared AccountStore
 * (server.store()) plus the profiles and friend lists kept here. Paths: open/v3/user/... and
 * open/v3/friend/... (request signature checked as in LoginRoutes; the avatar uploads carry CUserInfo's
 * own signature), and "/" for the report server (point the SDK at it with -Dalritra.report.url=url()).
 */
package stubserver;

import com.alritra.gamesdk.util.AlriTraUtil;
import com.alritra.gamesdk.util.MD5Util;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

final class GameUtilRoutes {

    private static final String U = "/open/v3/user/";
    private static final String F = "/open/v3/friend/";
    private static final String[] PROFILE = {"trueName", "address", "idcardno", "phoneNumber", "sex", "platform", "lifePic"};

    private final StubServer server;
    private final AccountStore store;
    private final Map<String, Map<String, String>> profiles = new HashMap<>();
    private final Map<String, Set<String>> friends = new HashMap<>();
    /** uid -> uids that asked to be its friend */
    private final Map<String, Set<String>> requests = new HashMap<>();

    private GameUtilRoutes(StubServer server) {
        this.server = server;
        this.store = server.store();
    }

    static void register(StubServer server) {
        GameUtilRoutes g = new GameUtilRoutes(server);
        g.signed(U + "setUserInfo", g::setUserInfo);
        g.signed(U + "getUserInfo", g::getUserInfo);
        g.signed(F + "addFriend", g::addFriend);
        g.signed(F + "delFriend", g::delFriend);
        g.signed(F + "confirmFriend", g::confirmFriend);
        g.signed(F + "getFriendList", g::friendList);
        server.on(U + "setPreHead", r -> g.upload(r, "headUrl"));
        server.on(U + "uploadHead", r -> g.upload(r, "headPic"));
        server.on(U + "uploadLifePic", r -> g.upload(r, "lifePic"));
        server.on("/", g::report);
    }

    interface Answer {
        String answer(StubServer.Request r, AccountStore.Account me) throws Exception;
    }

    /** A route whose request must carry the SDK's signature and a known userId; else an {"error":..} reply. */
    private void signed(String path, Answer answer) {
        server.on(path, r -> {
            if (!store.signed(r)) {
                return error(1, "bad sign");
            }
            AccountStore.Account me = store.byUid(r.get("userId"));
            return me == null ? error(1, "no such user") : answer.answer(r, me);
        });
    }

    private static JsonObject result(int code, String info) {
        JsonObject reply = new JsonObject();
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("info", info);
        reply.add("result", result);
        return reply;
    }

    private static String error(int code, String info) {
        JsonObject reply = new JsonObject();
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("info", info);
        reply.add("error", error);
        return reply.toString();
    }

    private synchronized Map<String, String> profile(String uid) {
        return profiles.computeIfAbsent(uid, k -> new HashMap<>());
    }

    private synchronized Set<String> set(Map<String, Set<String>> map, String uid) {
        return map.computeIfAbsent(uid, k -> new LinkedHashSet<>());
    }

    private String setUserInfo(StubServer.Request r, AccountStore.Account me) {
        String name = r.get("name");
        if (name != null && !name.isEmpty()) {
            me.nickname = name;
        }
        Map<String, String> p = profile(me.uid);
        for (String key : PROFILE) {
            String value = r.get(key);
            if (value != null && !value.isEmpty()) {
                p.put(key, value);
            }
        }
        return result(0, "ok").toString();
    }

    private String getUserInfo(StubServer.Request r, AccountStore.Account me) {
        JsonObject reply = result(0, "ok");
        JsonObject info = new JsonObject();
        info.addProperty("userId", me.uid);
        info.addProperty("nickname", me.nickname);
        info.addProperty("avatar", me.avatar);
        for (Map.Entry<String, String> e : profile(me.uid).entrySet()) {
            info.addProperty(e.getKey(), e.getValue());
        }
        reply.getAsJsonObject("result").add("userInfo", info);
        return reply.toString();
    }

    private String addFriend(StubServer.Request r, AccountStore.Account me) {
        AccountStore.Account friend = store.byUid(r.get("friend_uid"));
        if (friend == null || friend == me) {
            return result(1, "no such user").toString();
        }
        synchronized (this) {
            if (set(friends, me.uid).contains(friend.uid)) {
                return result(2, "already friends").toString();
            }
            set(requests, friend.uid).add(me.uid);
        }
        return result(0, "request sent").toString();
    }

    private synchronized String confirmFriend(StubServer.Request r, AccountStore.Account me) {
        String from = r.get("friend_uid");
        if (!set(requests, me.uid).remove(from)) {
            return result(1, "no such request").toString();
        }
        if ("1".equals(r.get("is_agree"))) {
            set(friends, me.uid).add(from);
            set(friends, from).add(me.uid);
        }
        return result(0, "ok").toString();
    }

    private synchronized String delFriend(StubServer.Request r, AccountStore.Account me) {
        String other = r.get("friend_uid");
        if (!set(friends, me.uid).remove(other)) {
            return result(1, "not friends").toString();
        }
        set(friends, other).remove(me.uid);
        return result(0, "ok").toString();
    }

    private String friendList(StubServer.Request r, AccountStore.Account me) {
        JsonArray list = new JsonArray();
        for (String uid : new LinkedHashSet<>(set(friends, me.uid))) {
            AccountStore.Account a = store.byUid(uid);
            JsonObject f = new JsonObject();
            f.addProperty("userId", a.uid);
            f.addProperty("nickname", a.nickname);
            f.addProperty("avatar", a.avatar);
            list.add(f);
        }
        JsonObject reply = result(0, "ok");
        reply.getAsJsonObject("result").add("friends", list);
        return reply.toString();
    }

    /** CUserInfo's uploads: code = MD5(DES(sorted appId, authorCode, clientId, key, userId)). */
    private String upload(StubServer.Request r, String key) {
        String plain = "appId=" + r.get("appId") + "&authorCode=" + r.get("authorCode") + "&clientId=" + r.get("clientId")
                + "&" + key + "=" + r.get(key) + "&userId=" + r.get("userId");
        if (store.checkSign && !MD5Util.MD5(AlriTraUtil.desEncodeString(plain)).equals(r.get("code"))) {
            return AccountStore.badSign();
        }
        AccountStore.Account me = store.byUid(r.get("userId"));
        String value = r.get(key);
        if (me == null || value == null || value.isEmpty()) {
            return result(1, me == null ? "no such user" : "no picture").toString();
        }
        String url = "headUrl".equals(key) ? value : server.url() + "pic/" + me.uid + "/" + key + ".png";
        if ("lifePic".equals(key)) {
            profile(me.uid).put("lifePic", url);
        } else {
            me.avatar = url;
        }
        JsonObject reply = result(0, "ok");
        reply.getAsJsonObject("result").addProperty("headUrl", url);
        return reply.toString();
    }

    /** The report server: {"retcode":1} when the report is taken. */
    private String report(StubServer.Request r) {
        String sign = MD5Util.MD5("report.sdk.example-api-userid=" + r.get("userid") + "accused_userid=" + r.get("accused_userid")
                + "clientid=" + r.get("clientid") + "gameid=" + r.get("gameid") + "type=" + r.get("type") + "-report.sdk.example-api");
        JsonObject reply = new JsonObject();
        if (!"api.reportUser".equals(r.get("act")) || !sign.equals(r.get("sign"))) {
            reply.addProperty("retcode", -1);
            reply.addProperty("retmsg", "bad sign");
        } else if (store.byUid(r.get("userid")) == null || store.byUid(r.get("accused_userid")) == null) {
            reply.addProperty("retcode", 2);
            reply.addProperty("retmsg", "no such user");
        } else {
            reply.addProperty("retcode", 1);
            reply.addProperty("retmsg", "report received");
        }
        return reply.toString();
    }
}
