/*
 * Stand-in server: the login endpoints of the SDK's game server (see StubServer). Not the real sign-in
 * service: every answer is computed from the request and the shared AccountStore (server.store()).
 * Paths: the UserService ones (open/v6/user/...) and the direct GETs processSnsId, LoginBySnsId and
 * update/sync/third. Each checks the SDK's request signature first (AccountStore.signed).
 * SNS identities are kept in the form the SDK sends to LoginBySnsId (AlriTraUtil.desEncodeString).
 */
package stubserver;

import com.alritra.gamesdk.util.AlriTraUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class LoginRoutes {

    private static final String P = "/open/v6/user/";

    private LoginRoutes() {
    }

    /** An answer body: {"result":{...}}; code and info set, more fields added by the caller. */
    private static JsonObject result(JsonObject reply, int code, String info) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("info", info);
        reply.add("result", result);
        return result;
    }

    private static String fail(int code, String info) {
        JsonObject reply = new JsonObject();
        result(reply, code, info);
        return reply.toString();
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    interface Answer {
        String answer(StubServer.Request r, AccountStore store) throws Exception;
    }

    /** Registers a signed route: a request with a wrong or missing signature gets code 1. */
    private static void on(StubServer server, String path, Answer answer) {
        AccountStore store = server.store();
        server.on(path, r -> store.signed(r) ? answer.answer(r, store) : AccountStore.badSign());
    }

    /** The full login reply of one account: LoginInfo fields, the accounts sharing its phone, a token. */
    private static String login(AccountStore store, AccountStore.Account a, String token, String appId) {
        return loginReply(store, a, token, appId).toString();
    }

    private static JsonObject loginReply(AccountStore store, AccountStore.Account a, String token, String appId) {
        JsonObject reply = new JsonObject();
        JsonObject result = result(reply, 0, "登录成功");
        result.addProperty("userId", a.uid);
        result.addProperty("userName", a.name);
        result.addProperty("userPwd", a.password);
        result.addProperty("token", token);
        result.addProperty("appId", appId);
        result.addProperty("authorCode", "ac" + Integer.toHexString((a.uid + token).hashCode()));
        result.addProperty("mobile", a.phone);
        result.addProperty("email", a.email);
        result.addProperty("nickname", a.nickname);
        result.addProperty("avatar", a.avatar);
        result.addProperty("snsId", a.sns.isEmpty() ? "" : a.sns.get(0));
        result.addProperty("exitSDK", "0");
        result.add("userList", userList(store, a.phone, a, token));
        return reply;
    }

    /** A WeChat refresh token made from the identity; bound to the account, a later "wx.refresh:" login finds it. */
    private static String refreshToken(AccountStore.Account a, String sns) {
        String refresh = "rt" + Integer.toHexString(sns.hashCode());
        String id = AlriTraUtil.desEncodeString("wx.refresh:" + refresh);
        if (a != null && !a.sns.contains(id)) {
            a.sns.add(id);
        }
        return refresh;
    }

    /** The accounts bound to a phone, each with a token to log in with (the given one for "self"). */
    private static JsonArray userList(AccountStore store, String phone, AccountStore.Account self, String token) {
        JsonArray list = new JsonArray();
        for (AccountStore.Account b : store.byPhone(phone)) {
            JsonObject u = new JsonObject();
            u.addProperty("userId", b.uid);
            u.addProperty("userName", b.name);
            u.addProperty("userPwd", b.password);
            u.addProperty("mobile", b.phone);
            u.addProperty("token", b == self ? token : store.issueToken(b));
            list.add(u);
        }
        return list;
    }

    private static String token(AccountStore.Account a, String token) {
        JsonObject reply = new JsonObject();
        JsonObject result = result(reply, 0, "ok");
        result.addProperty("token", token);
        result.addProperty("userId", a.uid);
        result.addProperty("mobile", a.phone);
        return reply.toString();
    }

    /** SNS login: the identity's account, or a new one bound to it; a WeChat login also gets a refresh token. */
    private static String snsLogin(AccountStore store, StubServer.Request r) {
        String sns = r.get("snsId");
        if (empty(sns)) {
            return fail(1, "snsId is empty");
        }
        AccountStore.Account a = store.bySns(sns);
        if (a == null) {
            a = store.create(null, null, null);
            a.sns.add(sns);
        }
        JsonObject reply = loginReply(store, a, store.issueToken(a), r.get("appId"));
        if (r.get("weixin_appId") != null) {
            reply.getAsJsonObject("result").addProperty("refreshToken", refreshToken(a, sns));
        }
        return reply.toString();
    }

    static void register(StubServer server) {
        final Map<String, String> pendingBind = new HashMap<>();   // phone -> uid waiting for its SMS code
        final Map<String, String> deviceGuest = new HashMap<>();   // deviceId -> guest uid

        on(server, P + "configLoginWay", (r, s) -> {
            JsonObject reply = new JsonObject();
            JsonObject result = result(reply, 0, "ok");
            result.addProperty("local", true);
            result.addProperty("snsIdVisible", false);
            result.addProperty("account", true);
            result.addProperty("tips", "");
            JsonArray sdks = new JsonArray();
            for (String name : (r.get("sdkNames") == null ? "" : r.get("sdkNames")).split(",")) {
                if (!name.isEmpty()) {
                    JsonObject sdk = new JsonObject();
                    sdk.addProperty("name", name);
                    sdk.addProperty("label", name);
                    sdk.addProperty("force", false);
                    sdks.add(sdk);
                }
            }
            result.add("sdks", sdks);
            return reply.toString();
        });
        on(server, P + "get360UserInfo", (r, s) -> fail(1, "360 login not supported"));
        on(server, P + "checkUserIsBindMobile", (r, s) -> {
            AccountStore.Account a = s.byUid(r.get("userId"));
            if (a == null) {
                return fail(1, "用户不存在");
            }
            JsonObject reply = new JsonObject();
            JsonObject result = result(reply, 0, empty(a.phone) ? "未绑定手机" : "已绑定手机");
            result.addProperty("isBind", empty(a.phone) ? 0 : 1);
            result.addProperty("mobile", a.phone);
            return reply.toString();
        });
        // id + password: a token for that account; with a new phone also an SMS code to bind it
        on(server, P + "bindByTyId", (r, s) -> {
            AccountStore.Account a = s.byUid(r.get("userId"));
            if (a == null || !a.password.equals(r.get("passwd"))) {
                return fail(1, "账号或密码错误");
            }
            String phone = r.get("mobile");
            if (!empty(phone) && !phone.equals(a.phone)) {
                s.issueSmsCode(phone);
                synchronized (pendingBind) {
                    pendingBind.put(phone, a.uid);
                }
            }
            JsonObject reply = new JsonObject();
            JsonObject result = result(reply, 0, empty(phone) ? "ok" : "验证码已发送");
            result.addProperty("token", s.issueToken(a));
            result.addProperty("mobile", phone);
            return reply.toString();
        });
        on(server, P + "listSamePhoneUser", (r, s) -> {
            AccountStore.Account a = s.byToken(r.get("token"));
            if (a == null) {
                return fail(17, "token invalid");
            }
            JsonObject reply = new JsonObject();
            result(reply, 0, "ok").add("userList", userList(s, a.phone, a, r.get("token")));
            return reply.toString();
        });
        on(server, P + "getSmsVerifyCode", (r, s) -> {
            String phone = r.get("mobile");
            if (phone == null || !phone.matches("1\\d{10}")) {
                return fail(1, "手机号格式错误");
            }
            if ("set_password".equals(r.get("type")) && s.byPhone(phone).isEmpty()) {
                return fail(1, "该手机号未注册");
            }
            s.issueSmsCode(phone);
            JsonObject reply = new JsonObject();
            result(reply, 0, "验证码已发送").addProperty("mobile", phone);
            return reply.toString();
        });
        // SMS code: binds a pending phone, or logs in the phone's account, or registers one
        on(server, P + "checkSmsVerifyCode", (r, s) -> {
            String phone = r.get("mobile");
            if (!s.useSmsCode(phone, r.get("smsCode"))) {
                return fail(1, "验证码错误");
            }
            String uid;
            synchronized (pendingBind) {
                uid = pendingBind.remove(phone);
            }
            AccountStore.Account a = s.byUid(uid);
            if (a != null) {
                a.phone = phone;
            } else {
                List<AccountStore.Account> same = s.byPhone(phone);
                a = same.isEmpty() ? s.create(null, null, phone) : same.get(0);
            }
            return token(a, s.issueToken(a));
        });
        on(server, P + "loginByToken", (r, s) -> {
            AccountStore.Account a = s.byToken(r.get("token"));
            if (a == null) {
                return fail(17, "token invalid");
            }
            return login(s, a, r.get("token"), r.get("appId"));
        });
        on(server, P + "guestLogin", (r, s) -> {
            AccountStore.Account a = null;
            String guestInfo = r.get("guestInfo");
            if (!empty(guestInfo)) {
                JsonObject ids = com.google.gson.JsonParser.parseString(guestInfo).getAsJsonObject();
                for (String id : ids.keySet()) {
                    AccountStore.Account g = s.byUid(id);
                    if (g != null && g.guest && g.password.equals(ids.get(id).getAsString())) {
                        a = g;
                        break;
                    }
                }
            }
            if (a == null) {
                synchronized (deviceGuest) {
                    a = s.byUid(deviceGuest.get(r.get("deviceId")));
                }
            }
            if (a == null) {
                if ("1".equals(r.get("create"))) {
                    return fail(2, "没有游客账号");
                }
                a = s.create(null, null, null);
                a.name = "guest" + a.uid;
                a.guest = true;
                synchronized (deviceGuest) {
                    deviceGuest.put(r.get("deviceId"), a.uid);
                }
            }
            return token(a, s.issueToken(a));
        });
        on(server, P + "checkPassword", (r, s) -> {
            // userId: the stored account's id, or (SDKAPI.loginByPwd) the name typed
            AccountStore.Account a = s.byAccount(empty(r.get("userId")) ? r.get("account") : r.get("userId"));
            if (a == null || !a.password.equals(r.get("password"))) {
                return fail(1, "账号或密码错误");
            }
            return token(a, s.issueToken(a));
        });
        on(server, P + "changePassword", (r, s) -> {
            String phone = r.get("mobile");
            List<AccountStore.Account> same = s.byPhone(phone);
            if (same.isEmpty()) {
                return fail(1, "该手机号未注册");
            }
            if (!s.useSmsCode(phone, r.get("smsCode"))) {
                return fail(1, "验证码错误");
            }
            for (AccountStore.Account a : same) {
                a.password = r.get("password");
            }
            return fail(0, "密码修改成功");
        });
        on(server, P + "getVerifyCode", (r, s) -> {
            String phone = r.get("mobile");
            if (phone == null || !phone.matches("1\\d{10}")) {
                return fail(1, "手机号格式错误");
            }
            s.issueSmsCode(phone);
            return fail(0, "验证码已发送");
        });
        on(server, P + "exchangeMobile", (r, s) -> {
            AccountStore.Account a = s.byUid(r.get("userId"));
            if (a == null || !a.password.equals(r.get("password"))) {
                return fail(1, "账号或密码错误");
            }
            String phone = r.get("mobile");
            if (!s.useSmsCode(phone, r.get("verifyCode"))) {
                return fail(1, "验证码错误");
            }
            a.phone = phone;
            JsonObject reply = new JsonObject();
            result(reply, 0, "换绑成功").add("userList", userList(s, phone, null, null));
            return reply.toString();
        });
        on(server, P + "accountExistCheck", (r, s) -> {
            String sns = AlriTraUtil.desEncodeString(r.get("snsId"));
            AccountStore.Account a = s.bySns(sns);
            JsonObject reply = new JsonObject();
            JsonObject result = result(reply, 0, a == null ? "账号不存在" : "账号存在");
            result.addProperty("exist", a == null ? 0 : 1);
            result.addProperty("userId", a == null ? "" : a.uid);
            if (r.get("snsId") != null && r.get("snsId").startsWith("wx")) {
                result.addProperty("refreshToken", refreshToken(a, sns));
            }
            return reply.toString();
        });
        on(server, P + "bindBySnsId", (r, s) -> {
            AccountStore.Account a = s.byUid(r.get("userId"));
            if (a == null || !a.password.equals(r.get("passwd"))) {
                return fail(1, "账号或密码错误");
            }
            String sns = AlriTraUtil.desEncodeString(r.get("snsId"));
            AccountStore.Account owner = s.bySns(sns);
            if (owner != null && owner != a) {
                return fail(1, "该三方账号已绑定其他账号");
            }
            if (owner == null) {
                a.sns.add(sns);
            }
            return login(s, a, s.issueToken(a), r.get("appId"));
        });
        on(server, P + "deviceAccountExistCheck", (r, s) -> {
            boolean exist;
            synchronized (deviceGuest) {
                exist = s.byUid(deviceGuest.get(r.get("deviceId"))) != null;
            }
            JsonObject reply = new JsonObject();
            result(reply, 0, exist ? "存在游客账号" : "不存在游客账号").addProperty("exist", exist ? 1 : 0);
            return reply.toString();
        });
        // the SDK sends the password in the userId field
        on(server, P + "accountInfoCheck", (r, s) -> {
            AccountStore.Account a = s.byAccount(r.get("mobile"));
            return a != null && a.password.equals(r.get("userId")) ? fail(0, "ok") : fail(1, "账号或密码错误");
        });
        on(server, P + "sendEmailVerifyCode", (r, s) -> {
            String email = r.get("email");
            if (email == null || !email.matches("[^@\\s]+@[^@\\s]+")) {
                return fail(1, "邮箱格式错误");
            }
            s.issueSmsCode(email);
            return fail(0, "验证码已发送");
        });
        on(server, P + "loginByEmailCode", (r, s) -> {
            String sns = r.get("snsId");
            String email = sns == null ? "" : sns.substring(sns.indexOf(':') + 1);
            if (!s.useSmsCode(email, r.get("smsCode"))) {
                JsonObject reply = new JsonObject();
                result(reply, 1, "验证码错误").addProperty("err_code", 11880);
                return reply.toString();
            }
            AccountStore.Account a = s.byAccount(email);
            if (a == null) {
                a = s.create(null, null, null);
                a.email = email;
            }
            return login(s, a, s.issueToken(a), r.get("appId"));
        });
        on(server, P + "bindByEmailCode", (r, s) -> {
            AccountStore.Account a = s.byToken(r.get("token"));
            if (a == null || !a.uid.equals(r.get("userId"))) {
                return fail(17, "token invalid");
            }
            String email = r.get("email");
            AccountStore.Account owner = s.byAccount(email);
            if (owner != null && owner != a) {
                return fail(11876, "该邮箱已绑定其他账号");
            }
            if (!s.useSmsCode(email, r.get("smsCode"))) {
                return fail(11878, "验证码错误");
            }
            a.email = email;
            return fail(0, "绑定成功");
        });
        on(server, P + "checkUserIsBindEmail", (r, s) -> {
            AccountStore.Account a = s.byToken(r.get("token"));
            if (a == null || !a.uid.equals(r.get("userId"))) {
                return fail(17, "token invalid");
            }
            JsonObject reply = new JsonObject();
            JsonObject result = result(reply, 0, empty(a.email) ? "未绑定邮箱" : "已绑定邮箱");
            result.addProperty("isBind", empty(a.email) ? 0 : 1);
            result.addProperty("email", a.email);
            return reply.toString();
        });

        // direct GETs (ApiHelper); snsId arrives DES-encoded
        on(server, "/open/v3/user/processSnsId", (r, s) -> snsLogin(s, r));
        on(server, P + "LoginBySnsId", (r, s) -> snsLogin(s, r));
        on(server, P + "update/sync/third", (r, s) -> {
            AccountStore.Account a = s.byUid(r.get("userId"));
            if (a == null || empty(r.get("snsId"))) {
                return fail(1, "用户不存在");
            }
            AccountStore.Account owner = s.bySns(r.get("snsId"));
            if (owner != null && owner != a) {
                return fail(1, "该三方账号已绑定其他账号");
            }
            if (owner == null) {
                a.sns.add(r.get("snsId"));
            }
            return fail(0, "同步成功");
        });
    }
}
