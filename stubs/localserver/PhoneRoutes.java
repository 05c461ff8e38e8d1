/*
 * Part of the server stand-in (see YsdkServer): the phone login paths (captcha ticket, SMS code,
 * code check, verify login), the signed parameters of WeChat's QR login and the cloud-game free login.
 * Everything is derived from what the request carries: the SMS seq from the captcha ticket, the
 * SMS code from the number and its seq, the openid from the number, the tokens from openid and
 * code, pf and regChannel from the channel. SMS_INBOX holds the last code "sent" to each number (what the player's phone shows).
 */
package localserver;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PhoneRoutes {
    /** mobile -> the SMS code last sent to it. */
    public static final Map<String, String> SMS_INBOX = new ConcurrentHashMap<>();
    /** SMS seqs handed out after a passed captcha. */
    private static final Map<String, Boolean> SMS_SEQS = new ConcurrentHashMap<>();
    /** msgSeq -> mobile of each SMS sent. */
    private static final Map<String, String> SENT = new ConcurrentHashMap<>();
    /** openid -> refresh token currently valid. */
    private static final Map<String, String> REFRESH = new ConcurrentHashMap<>();

    private PhoneRoutes() {
    }

    static String hash(String algorithm, String... parts) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(String.join("|", parts).getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The phone user's openid: derived from the number. */
    public static String openId(String mobile) {
        return "P" + hash("SHA-256", "phone", mobile).substring(1, 32).toUpperCase();
    }

    private static JSONObject login(YsdkServer.Request request, String openid, String seed, boolean first) throws Exception {
        String rtk = hash("SHA-256", "rtk", openid, seed).substring(0, 32);
        REFRESH.put(openid, rtk);
        return YsdkServer.ok().put("openid", openid).put("first", first ? 1 : 0)
                .put("atk", hash("SHA-256", "atk", openid, seed).substring(0, 32)).put("atk_expire", 7200)
                .put("rtk", rtk).put("rtk_expire", 2592000)
                .put("pf", "desktop_m_phone-" + request.param("channel") + "-android")
                .put("pfKey", hash("SHA-256", "pfkey", openid).substring(0, 32))
                .put("regChannel", LoginRoutes.regChannel(request))
                .put("judgeLoginData", PayRoutes.judgeLoginData(openid))
                .put("visitorLoginData", PayRoutes.visitorLoginData(openid));
    }

    static void register(YsdkServer server) {
        // Captcha ticket check: a ticket with its random string passes and gets an SMS seq.
        server.route("/sms/captcha_verify", request -> {
            if (request.param("ticket").isEmpty() || request.param("randStr").isEmpty()) {
                return YsdkServer.ok().put("verifyCode", 1);
            }
            String seq = hash("SHA-256", "smsSeq", request.param("ticket"), request.param("randStr")).substring(0, 24);
            SMS_SEQS.put(seq, true);
            return YsdkServer.ok().put("verifyCode", 0).put("smsSeq", seq);
        });
        // SMS code: sent (into SMS_INBOX) to an 11-digit number for a seq a captcha gave.
        server.route("/sms/get_sms_code", request -> {
            String mobile = request.param("mobile");
            if (!SMS_SEQS.containsKey(request.param("smsSeq")) || !mobile.matches("1\\d{10}")) {
                return YsdkServer.error(1, "bad smsSeq or mobile").put("errcode", 101417);
            }
            String msgSeq = hash("SHA-256", "msg", mobile, request.param("smsSeq")).substring(0, 24);
            SENT.put(msgSeq, mobile);
            SMS_INBOX.put(mobile, String.valueOf(100000 + Integer.parseInt(hash("SHA-256", "code", msgSeq).substring(0, 6), 16) % 900000));
            return YsdkServer.ok().put("msgSeq", msgSeq);
        });
        // SMS check: the sending belongs to the number; the answer names the phone user.
        server.route("/sms/check_sms_code", request -> {
            String mobile = request.param("mobile");
            if (!mobile.equals(SENT.get(request.param("msgSeq")))) {
                return YsdkServer.error(1, "no such sms").put("errcode", 101418);
            }
            return YsdkServer.ok().put("openid", openId(mobile));
        });
        // Verify login: the SMS code sent to the number (scene 10), else the stored refresh token.
        server.route("/auth/phone_verify_login", request -> {
            String openid = request.param("openid");
            String mobile = request.param("mobile");
            String code = request.param("smsCode");
            if (!mobile.isEmpty()) {
                if (!openid.equals(openId(mobile)) || code.isEmpty() || !code.equals(SMS_INBOX.get(mobile))) {
                    return YsdkServer.error(1, "sms code refused").put("flag", 104011);
                }
                boolean first = !REFRESH.containsKey(openid);
                SMS_INBOX.remove(mobile);
                return login(request, openid, code, first);
            }
            String rtk = request.param("rtk");
            if (rtk.isEmpty() || !rtk.equals(REFRESH.get(openid))) {
                return YsdkServer.error(1, "token refused").put("flag", 104009);
            }
            return login(request, openid, rtk, false);
        });
        // Cloud-game free login: the host's account in the body (the game's launch info) gives pf,
        // pfKey and the cloud user's token.
        server.route("/cmd/CloudCheckLoginV2", request -> {
            JSONObject body = request.json();
            String user = body.optString("cloudUserID");
            if (body.optString("hostAppid").isEmpty() || body.optString("hostUserID").isEmpty() || user.isEmpty()
                    || body.optString("cloudToken").isEmpty()) {
                return new JSONObject().put("code", 1).put("errmsg", "no host or cloud user");
            }
            JSONObject tokenInfo = new JSONObject().put("openId", user)
                    .put("accessToken", hash("SHA-256", "cg-atk", user, body.optString("cloudToken")).substring(0, 32));
            return new JSONObject().put("code", 0).put("errmsg", "").put("data", new JSONObject().put("ret", 0)
                    .put("errmsg", "").put("pf", "yybcloudgame-" + body.optString("channel")).put("pfKey",
                    hash("SHA-256", "cg-pfkey", user).substring(0, 32)).put("tokenInfo", tokenInfo));
        });
        // WeChat QR login: the signed parameters for the app's QR code.
        server.route("/auth/wx_scan_code_login", request -> {
            String appid = request.param("openappid");
            if (appid.isEmpty() || request.param("noncestr").isEmpty()) {
                return YsdkServer.error(1, "no openappid or noncestr");
            }
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            return YsdkServer.ok().put("appid", appid).put("openappid", appid)
                    .put("scope", request.param("scope")).put("noncestr", request.param("noncestr"))
                    .put("timestamp", timestamp)
                    .put("signature", hash("SHA-1", appid, request.param("noncestr"), timestamp, request.param("scope")));
        });
    }
}
