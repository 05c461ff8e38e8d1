/*
 * Part of the server stand-in (see YsdkServer): the pay and anti-addiction paths.
 * Per-user state a test may set: LOGIN_LIMITS (the instruction a login is judged with),
 * TIME_LIMITS (play seconds after which judgeTiming instructs), CERTIFICATIONS (real-name
 * records) and VISITORS (users let in as visitors); keys are openids, "*" stands for every user.
 * Play time is summed per openid.
 */
package localserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class PayRoutes {
    /** openid or "*" -> instruction {type, title, msg, modal, ruleFamily, url} given at login. */
    public static final Map<String, JSONObject> LOGIN_LIMITS = new ConcurrentHashMap<>();
    /** openid or "*" -> instruction plus "seconds": once that much is played, judgeTiming gives it. */
    public static final Map<String, JSONObject> TIME_LIMITS = new ConcurrentHashMap<>();
    /** openid or "*" -> {isRealName, adultType}; a user without one has no certification record. */
    public static final Map<String, JSONObject> CERTIFICATIONS = new ConcurrentHashMap<>();
    /**
     * openids or "*" the server lets play as visitors: their login judge fails (not registered)
     * and the visitor judge passes. Anyone else is refused a visitor login.
     */
    public static final Set<String> VISITORS = ConcurrentHashMap.newKeySet();
    /** Seconds played per openid as reported to judgeTiming. */
    public static final Map<String, Integer> PLAYED = new ConcurrentHashMap<>();

    private PayRoutes() {
    }

    private static String hash(String... parts) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(String.join("|", parts).getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.substring(0, 32);
    }

    private static JSONObject forUser(Map<String, JSONObject> map, String openid) {
        JSONObject value = map.get(openid);
        return value != null ? value : map.get("*");
    }

    private static JSONObject judge(String openid, String context, JSONObject instruction) throws Exception {
        JSONArray instructions = new JSONArray();
        if (instruction != null) {
            JSONObject copy = new JSONObject(instruction.toString());
            copy.remove("seconds");
            instructions.put(copy);
        }
        return YsdkServer.ok().put("traceId", hash("trace", openid, context))
                .put("context", context).put("instructions", instructions);
    }

    private static boolean visitor(String openid) {
        return VISITORS.contains(openid) || VISITORS.contains("*");
    }

    /** The judgeLoginData a login reply carries for the user (JSON text); a visitor is not registered. */
    public static String judgeLoginData(String openid) {
        try {
            return visitor(openid) ? YsdkServer.error(1, "user not registered").put("traceId", hash("trace", openid, "login"))
                    .put("context", "login").toString() : judge(openid, "login", forUser(LOGIN_LIMITS, openid)).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The visitorLoginData a login reply carries: passed (ret 0) for a visitor, else refused (ret 1). */
    public static String visitorLoginData(String openid) {
        try {
            return visitor(openid) ? judge(openid, "visitor", null).toString()
                    : YsdkServer.error(1, "visitor login not allowed").toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static void register(YsdkServer server) {
        // Play time: adds the reported seconds to the user's total; the limit's instruction once reached.
        server.route("/hope/judgeTiming", request -> {
            String openid = request.param("openid");
            if (openid.isEmpty() || request.param("factType").isEmpty()) {
                return YsdkServer.error(1, "no openid or factType");
            }
            int played = PLAYED.merge(openid, Integer.parseInt(request.param("duration")), Integer::sum);
            JSONObject limit = forUser(TIME_LIMITS, openid);
            JSONObject instruction = limit != null && played >= limit.optInt("seconds") ? limit : null;
            return judge(openid, "played=" + played, instruction).put("duration", played);
        });
        // The game carried out an instruction: accepted when it names the rule and the trace.
        server.route("/hope/reportExecute", request -> request.param("ruleName").isEmpty()
                || request.param("instrTraceId").isEmpty() || request.param("openid").isEmpty()
                ? YsdkServer.error(1, "no ruleName, instrTraceId or openid") : YsdkServer.ok());
        // Real-name state: the user's record, none when the user has not registered.
        server.route("/hope/queryCertification", request -> {
            String openid = request.param("openid");
            if (openid.isEmpty()) {
                return YsdkServer.error(1, "no openid");
            }
            JSONObject cert = forUser(CERTIFICATIONS, openid);
            JSONObject reply = YsdkServer.ok().put("resultType", 0).put("traceId", hash("cert", openid));
            return cert == null ? reply : reply.put("certInfo", new JSONObject()
                    .put("isRealName", cert.optInt("isRealName")).put("adultType", cert.optInt("adultType")));
        });
        // Pay info for the app store: the pay request, checked and encoded (URL-safe Base64).
        server.route("/pay/encode_payinfo", request -> {
            JSONObject pay = request.json();
            if (pay.optString("offerId").isEmpty() || pay.optString("openId").isEmpty()) {
                return YsdkServer.error(1, "no offerId or openId");
            }
            return YsdkServer.ok().put("encodedPayInfo", Base64.getUrlEncoder().withoutPadding()
                    .encodeToString(pay.toString().getBytes(StandardCharsets.UTF_8)));
        });
        // The Midas offer id of a user of the app: derived from the app id.
        server.route("/cmd/GetMidasOfferid", request -> {
            JSONObject ask = request.json();
            if (ask.optString("appid").isEmpty() || ask.optString("openid").isEmpty()) {
                return YsdkServer.error(1, "no appid or openid");
            }
            long digits = Long.parseLong(hash("offer", ask.optString("appid")).substring(0, 7), 16);
            return YsdkServer.ok().put("offerid", String.valueOf(1450000000L + digits % 1000000L));
        });
    }
}
