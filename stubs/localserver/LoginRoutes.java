/*
 * Part of the server stand-in (see YsdkServer): the sign-in paths (QQ, WeChat, guest, user info).
 * Every openid and token is derived from what the request carries (a hash of the device id, the
 * QQ access token or the WeChat code), so the same input always gives the same user.
 */
package localserver;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class LoginRoutes {
    /** Tokens (or a guest's device id) the server refuses (a test may add one): ret 1, errcode 100015. */
    public static final Map<String, Boolean> REFUSED = new ConcurrentHashMap<>();

    /** Paths that fail with a server error (HTTP 500) while listed (a test may add one). */
    public static final java.util.Set<String> FAILING = ConcurrentHashMap.newKeySet();

    private LoginRoutes() {
    }

    private static void route(YsdkServer server, String path, YsdkServer.Route route) {
        server.route(path, request -> {
            if (FAILING.contains(path)) {
                throw new IllegalStateException("server error on " + path);
            }
            return route.answer(request);
        });
    }

    /** The first 32 hex digits of the SHA-256 of the parts, upper case like an openid. */
    public static String hash(String... parts) {
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            StringBuilder hex = new StringBuilder();
            for (byte b : sha.digest(String.join("|", parts).getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.substring(0, 32);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static void register(YsdkServer server) {
        // Guest: the openid is the one sent, else derived from the device id; openkey from both.
        route(server, "/auth/guest_verify_login", request -> {
            String device = request.param("deviceid");
            JSONObject refusal = refused(device);
            if (refusal != null) {
                return refusal;
            }
            String openid = request.param("openid").isEmpty() ? "G" + hash("guest", device).substring(1) : request.param("openid");
            return YsdkServer.ok().put("first", request.param("openid").isEmpty() ? 1 : 0)
                    .put("openid", openid).put("openkey", hash("openkey", openid, device))
                    .put("pf", "desktop_m_guest-" + request.param("channel") + "-android")
                    .put("pfKey", hash("pfkey", openid)).put("regChannel", regChannel(request))
                    .put("judgeLoginData", PayRoutes.judgeLoginData(openid))
                    .put("visitorLoginData", PayRoutes.visitorLoginData(openid));
        });
        // QQ: the access and pay tokens the QQ sign-in gave are verified; pf/pfKey/nick from the openid.
        route(server, "/auth/qq_verify_login", request -> {
            String openid = request.param("openid");
            JSONObject refusal = refused(request.param("atk"));
            if (refusal != null || openid.isEmpty() || request.param("ptk").isEmpty()) {
                return refusal != null ? refusal : YsdkServer.error(1, "no openid or pay token").put("errcode", 100015);
            }
            VERIFIED.put(openid, request.param("atk"));
            return YsdkServer.ok().put("first", request.param("loginType").equals("0") ? 1 : 0)
                    .put("regChannel", regChannel(request)).put("pf", "desktop_m_qq-" + request.param("channel") + "-android")
                    .put("pfKey", hash("pfkey", openid)).put("nick_name", nick("QQ玩家", openid))
                    .put("judgeLoginData", PayRoutes.judgeLoginData(openid))
                    .put("visitorLoginData", PayRoutes.visitorLoginData(openid));
        });
        // WeChat: the one-time code (WeChat's "<account>.<nonce>") gives the account's openid and
        // fresh tokens; a refused code fails like a refused token.
        route(server, "/auth/wx_verify_code", request -> {
            String code = request.param("code");
            JSONObject refusal = refused(code);
            if (refusal != null || !code.contains(".")) {
                return refusal != null ? refusal : YsdkServer.error(1, "bad code").put("errcode", 100015);
            }
            String openid = "o" + hash("wx", request.param("wx_appid"), code.substring(0, code.indexOf('.'))).substring(1);
            return wxTokens(request, openid, hash("wx-atk", code), hash("wx-rtk", code), WX_REFRESH.containsKey(openid) ? 0 : 1);
        });
        // WeChat record: mode 1 checks the stored access token, mode 0 refreshes it with the refresh token.
        route(server, "/auth/wx_check_token", request -> {
            String openid = request.param("openid");
            String rtk = request.param("rtk");
            JSONObject refusal = refused(request.param("atk"));
            if (!rtk.equals(WX_REFRESH.get(openid)) || ("1".equals(request.param("mode")) && refusal != null)) {
                return refusal != null ? refusal : YsdkServer.error(1, "refresh token not valid").put("errcode", 100015);
            }
            String atk = "1".equals(request.param("mode")) ? request.param("atk") : hash("wx-atk", rtk, request.param("timestamp"));
            return wxTokens(request, openid, atk, rtk, 0);
        });
        // WeChat profile: the atk must be the token verified for the openid.
        route(server, "/relation/wx_userinfo", request -> {
            String openid = request.param("openid");
            if (!request.param("atk").equals(VERIFIED.get(openid))) {
                return YsdkServer.error(100000, "atk not valid for " + openid);
            }
            return profile(openid, nick("微信玩家", openid));
        });
        // QQ profile: the openkey must be the token verified for the openid.
        route(server, "/relation/qq_userinfo", request -> {
            String openid = request.param("openid");
            if (!request.param("openkey").equals(VERIFIED.get(openid))) {
                return YsdkServer.error(100000, "openkey not valid for " + openid);
            }
            return profile(openid, nick("QQ玩家", openid));
        });
    }

    /** QQ/WeChat access tokens the server verified, by openid (queryUserInfo checks its key here). */
    static final Map<String, String> VERIFIED = new ConcurrentHashMap<>();

    private static JSONObject refused(String token) throws Exception {
        return token.isEmpty() || REFUSED.containsKey(token) ? YsdkServer.error(1, "token refused").put("errcode", 100015) : null;
    }

    /** A profile made from the openid, with the fields PersonAvatarInfo reads. */
    static JSONObject profile(String openid, String nick) throws Exception {
        return YsdkServer.ok().put("nickName", nick).put("gender", openid.hashCode() % 2 == 0 ? "男" : "女")
                .put("pictureSmall", "http://127.0.0.1/avatar/" + openid + "/40")
                .put("pictureMiddle", "http://127.0.0.1/avatar/" + openid + "/100")
                .put("pictureLarge", "http://127.0.0.1/avatar/" + openid + "/640")
                .put("province", "广东").put("city", "深圳").put("country", "中国");
    }

    /** WeChat refresh tokens issued, by openid. */
    static final Map<String, String> WX_REFRESH = new ConcurrentHashMap<>();

    /** The fields WxVerifyResponse reads; remembers the tokens for later checks. */
    private static JSONObject wxTokens(YsdkServer.Request request, String openid, String atk, String rtk, int first) throws Exception {
        VERIFIED.put(openid, atk);
        WX_REFRESH.put(openid, rtk);
        return YsdkServer.ok().put("atk", atk).put("atk_expire", 7200).put("first", first).put("openid", openid)
                .put("rtk", rtk).put("regChannel", regChannel(request)).put("pfKey", hash("pfkey", openid))
                .put("pf", "desktop_m_wx-" + request.param("channel") + "-android").put("nick_name", nick("微信玩家", openid))
                .put("judgeLoginData", PayRoutes.judgeLoginData(openid))
                .put("visitorLoginData", PayRoutes.visitorLoginData(openid));
    }

    static String nick(String prefix, String openid) {
        return prefix + openid.substring(0, Math.min(6, openid.length()));
    }

    static String regChannel(YsdkServer.Request request) {
        String reg = request.param("regChannel");
        return reg.isEmpty() ? request.param("channel") : reg;
    }
}
