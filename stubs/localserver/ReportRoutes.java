/*
 * Part of the server stand-in (see YsdkServer): the report, cloud-config and hot-update paths.
 */
package localserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ReportRoutes {
    /** Cloud settings (sdk_conf: setting name -> value) kept per app id; a test may set them. */
    public static final Map<String, JSONObject> SETTINGS = new ConcurrentHashMap<>();
    /** Functions the hot-update rules open per app id (ysdk_rules white_list); a test may set them. */
    public static final Map<String, JSONArray> FUNCTIONS = new ConcurrentHashMap<>();
    /** When true the stat service is down: /stat/report answers 503. */
    public static volatile boolean statDown;

    private ReportRoutes() {
    }

    static void register(YsdkServer server) {
        // Cloud settings: the app's sdk_conf, no patch to load (so no dex_info).
        server.route("/config/cloud_settings", request -> {
            JSONObject conf = SETTINGS.get(request.param("appid"));
            JSONObject data = new JSONObject()
                    .put("sdk_conf", conf == null ? "" : conf.toString())
                    .put("patch_info", "");
            return YsdkServer.ok().put("time", String.valueOf(System.currentTimeMillis() / 1000)).put("data", data);
        });
        // Stat events: accepted when they name an event.
        server.route("/stat/report", request -> {
            if (statDown) {
                throw new IllegalStateException("stat service down");
            }
            return request.json().optString("eventId").isEmpty() ? YsdkServer.error(1, "no eventId") : YsdkServer.ok();
        });
        // Hot update: one rule for the signed-in user (level openid), one for the app, no plugin
        // offered; the version is the request's timestamp so a later pull replaces an earlier one.
        server.route("/config/pull_config", request -> {
            String appid = request.param("appid");
            if (appid.isEmpty()) {
                return YsdkServer.error(1, "no appid");
            }
            JSONArray functions = FUNCTIONS.getOrDefault(appid, new JSONArray());
            int version = (int) (Long.parseLong(request.param("timestamp")) % 100000000L);
            JSONArray rules = new JSONArray().put(new JSONObject().put("level", "appid").put("version", version)
                    .put("cloud_channel_switch", false).put("white_list", functions));
            if (!request.param("openid").isEmpty()) {
                rules.put(new JSONObject().put("level", "openid").put("version", version)
                        .put("cloud_channel_switch", false).put("white_list", functions));
            }
            JSONObject conf = new JSONObject().put("ysdk_rules", rules).put("plugin_rules", new JSONArray());
            return YsdkServer.ok().put("data", new JSONObject().put("sdk_conf", conf));
        });
    }
}
