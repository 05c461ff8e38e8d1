/*
 * Part of the server stand-in (see YsdkServer): the report, cloud-config and hot-update paths, and
 * the plugin files the hot update's plugin rules name (under /plugin/).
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
    /**
     * Plugins the hot update offers per app id: plugin_rules items (plugin_version, download_url,
     * md5, min_host_version, max_host_version, random_delay, download_switch); a test may set them.
     */
    public static final Map<String, JSONArray> PLUGIN_RULES = new ConcurrentHashMap<>();
    /** Plugin files by name, served at /plugin/<name> (what a rule's download_url names); a test may set them. */
    public static final Map<String, byte[]> PLUGIN_FILES = new ConcurrentHashMap<>();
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
        // Hot update: one rule for the signed-in user (level openid), one for the app, the app's
        // plugin rules; the version is the request's timestamp so a later pull replaces an earlier one.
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
            JSONObject conf = new JSONObject().put("ysdk_rules", rules)
                    .put("plugin_rules", PLUGIN_RULES.getOrDefault(appid, new JSONArray()));
            return YsdkServer.ok().put("data", new JSONObject().put("sdk_conf", conf));
        });
        // Plugin download: the file's bytes as they were given.
        server.files("/plugin/", request -> PLUGIN_FILES.get(request.path.substring("/plugin/".length())));
    }
}
