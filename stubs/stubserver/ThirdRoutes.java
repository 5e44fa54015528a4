/*
 * Stand-in server: the third-party endpoints (see StubServer). Not the real services:
 * - YiDun's fingerprint service (device/v1/queryInfo; the SDK reaches it through the system property
 *   alritra.fingerprint_url): a device id derived from the YiDun token;
 * - the game server's Alipay real-name pair: signstr gives the string AuthTask signs in with, authinfo
 *   accepts any Alipay auth code sent with a jwt token for a known user.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

final class ThirdRoutes {

    static final String FINGERPRINT_PATH = "/api/dun-server/device/v1/queryInfo";

    private ThirdRoutes() {
    }

    private static String result(int code, String info, String key, String value) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("info", info);
        if (key != null) {
            result.addProperty(key, value);
        }
        JsonObject reply = new JsonObject();
        reply.add("result", result);
        return reply.toString();
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    static void register(StubServer server) {
        server.on(FINGERPRINT_PATH, r -> {
            String token = r.get("dun_token");
            if (token == null && r.body.length > 0 && r.body[0] == '{') {
                JsonObject json = JsonParser.parseString(new String(r.body, StandardCharsets.UTF_8)).getAsJsonObject();
                token = json.has("dun_token") ? json.get("dun_token").getAsString() : null;
            }
            JsonObject reply = new JsonObject();
            if (empty(token)) {
                reply.addProperty("code", "101004");
                reply.addProperty("msg", "dun_token is empty");
                return reply.toString();
            }
            String plain = new String(Base64.getDecoder().decode(token), StandardCharsets.UTF_8);
            JsonObject data = new JsonObject();
            data.addProperty("deviceId", "fp" + Integer.toHexString(plain.hashCode()));
            data.addProperty("sdk_f1", "f1" + Integer.toHexString(plain.hashCode() * 31));
            reply.addProperty("code", "0");
            reply.add("data", data);
            return reply.toString();
        });
        server.on("/open/v4/user/role/ali/signstr", r -> {
            if (server.store().byUid(r.get("userId")) == null) {
                return result(1, "用户不存在", null, null);
            }
            return result(0, "ok", "ali_str", "apiname=com.alipay.account.auth&app_id=" + r.get("appId")
                    + "&biz_type=openservice&product_id=APP_FAST_LOGIN&scope=kuaijie&target_id=" + r.get("userId"));
        });
        server.on("/open/v4/user/role/ali/authinfo", r -> {
            if (server.store().byUid(r.get("userId")) == null || empty(r.get("token"))) {
                return result(1, "用户不存在或缺少token", null, null);
            }
            return empty(r.get("code")) ? result(2, "支付宝授权码为空", null, null) : result(0, "实名认证成功", null, null);
        });
    }
}
