/*
 * Stand-in server: the in-memory account, token and SMS-code store of the SDK's login server (see StubServer).
 * Shared by every routes class through StubServer.store(). No phone receives SMS: tests read the issued
 * code with smsCode(phone).
 */
package stubserver;

import com.alritra.gamesdk.util.AlriTraUtil;
import com.alritra.gamesdk.util.MD5Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class AccountStore {

    public static final class Account {
        public final String uid;
        public String name;
        public String password;
        public String phone = "";
        public String email = "";
        public String nickname = "";
        public String avatar = "";
        public boolean guest;
        /** sns identities ("wx:openid") bound to this account */
        public final List<String> sns = new ArrayList<>();

        Account(String uid) {
            this.uid = uid;
        }
    }

    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final AtomicInteger nextUid = new AtomicInteger(10001);
    private final AtomicInteger nextToken = new AtomicInteger(1);
    private int smsSeed = 1234;
    /** false lets requests without a valid "code" signature through (off only where a test asks). */
    public volatile boolean checkSign = true;

    /** A new account; name and password may be null (then "u"+uid and a random password). */
    public synchronized Account create(String name, String password, String phone) {
        Account a = new Account(String.valueOf(nextUid.getAndIncrement()));
        a.name = name == null ? "u" + a.uid : name;
        a.password = password == null ? "p" + Integer.toHexString(a.uid.hashCode() * 31 + 7) : password;
        a.phone = phone == null ? "" : phone;
        a.nickname = "player" + a.uid;
        accounts.put(a.uid, a);
        return a;
    }

    public synchronized Account byUid(String uid) {
        return uid == null ? null : accounts.get(uid);
    }

    /** Account by user name, uid, phone or e-mail (first match). */
    public synchronized Account byAccount(String account) {
        if (account == null || account.isEmpty()) {
            return null;
        }
        if (accounts.containsKey(account)) {
            return accounts.get(account);
        }
        for (Account a : accounts.values()) {
            if (account.equals(a.name) || account.equals(a.phone) || account.equals(a.email)) {
                return a;
            }
        }
        return null;
    }

    public synchronized List<Account> byPhone(String phone) {
        List<Account> list = new ArrayList<>();
        for (Account a : accounts.values()) {
            if (phone != null && !phone.isEmpty() && phone.equals(a.phone)) {
                list.add(a);
            }
        }
        return list;
    }

    public synchronized Account bySns(String identity) {
        for (Account a : accounts.values()) {
            if (a.sns.contains(identity)) {
                return a;
            }
        }
        return null;
    }

    public synchronized String issueToken(Account a) {
        String token = "tk" + a.uid + "x" + nextToken.getAndIncrement();
        tokens.put(token, a.uid);
        return token;
    }

    public synchronized Account byToken(String token) {
        return token == null ? null : byUid(tokens.get(token));
    }

    /** Issues a 6-digit code for a phone or e-mail (what would be sent by SMS/mail). */
    public synchronized String issueSmsCode(String phone) {
        smsSeed = (smsSeed * 7919 + 13) % 900000;
        String code = String.valueOf(100000 + smsSeed);
        smsCodes.put(phone, code);
        return code;
    }

    /** The last code issued for this phone or e-mail, for tests. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** True once when the code matches the last one issued for the phone. */
    public synchronized boolean useSmsCode(String phone, String code) {
        if (code == null || !code.equals(smsCodes.get(phone))) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    /** The SDK's request signature: code = MD5(DES(sorted "k=v&..." of the other query fields)). */
    public boolean signed(StubServer.Request r) {
        if (!checkSign) {
            return true;
        }
        String code = r.query.get("code");
        if (code == null) {
            return false;
        }
        String[] keys = r.query.keySet().toArray(new String[0]);
        Arrays.sort(keys);
        StringBuilder buf = new StringBuilder();
        for (String key : keys) {
            if ("code".equals(key)) {
                continue;
            }
            if (buf.length() > 0) {
                buf.append("&");
            }
            buf.append(key).append("=").append(r.query.get(key));
        }
        return code.equals(MD5Util.MD5(AlriTraUtil.desEncodeString(buf.toString())));
    }

    /** The reply for a request whose signature does not match. */
    public static String badSign() {
        return "{\"result\":{\"code\":1,\"info\":\"bad sign\"}}";
    }
}
