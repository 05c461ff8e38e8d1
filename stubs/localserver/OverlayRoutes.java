/*
 * Part of the server stand-in (see YsdkServer): the icon menu, feature list, message push and action report paths.
 */
package localserver;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class OverlayRoutes {
    /** Where the menu's pages live: this server, so a page URL tells which user and tab asked. */
    static final String PAGES = "http://127.0.0.1:" + YsdkServer.PORT + "/icon/page/";

    /** Per user (openid): the tabs and features whose news the user has seen (report_action ids). */
    public static final Map<String, Set<String>> SEEN = new ConcurrentHashMap<>();

    private OverlayRoutes() {
    }

    static void register(YsdkServer server) {
        server.route("/icon/myapp_game_assist_menu", OverlayRoutes::menu);
        server.route("/msg/msg_push", OverlayRoutes::push);
    }

    private static Set<String> seen(String openid) {
        return SEEN.computeIfAbsent(openid, k -> ConcurrentHashMap.newKeySet());
    }

    /** One path, three commands: get_menu (float icon), get_immersive_menu (features), report_action. */
    private static JSONObject menu(YsdkServer.Request request) throws Exception {
        String openid = request.param("openid");
        String token = request.param("access_token");
        if (openid.isEmpty() || token.isEmpty()) {
            return YsdkServer.error(1001, "not logged in");
        }
        String cmd = request.param("cmd");
        if ("report_action".equals(cmd)) {
            for (String id : request.param("action_id").split(",")) {
                seen(openid).add(id);
            }
            return YsdkServer.ok();
        }
        String user = "openid=" + openid + "&pf=" + request.param("pf");
        if ("get_immersive_menu".equals(cmd)) {
            JSONArray items = new JSONArray();
            for (String tag : new String[] {"welfare", "news"}) {
                items.put(new JSONObject().put("outer_tag", "game_" + tag).put("inner_tag", tag)
                        .put("url", PAGES + tag + "?" + user).put("red", seen(openid).contains(tag) ? 0 : 1)
                        .put("extra", "v" + Math.abs(openid.hashCode() % 100)));
            }
            return YsdkServer.ok().put("menu_items", items);
        }
        if (!"get_menu".equals(cmd)) {
            return YsdkServer.error(1002, "unknown cmd " + cmd);
        }
        // The tab tag names this menu's version for the user; the SDK sends it back as menu_tag.
        String tabTag = "menu_" + Integer.toHexString((openid + request.param("icon_version")).hashCode());
        JSONArray tabs = new JSONArray();
        String[][] list = {{"welfare", "福利", ""}, {"accelerate", "加速", "accelerate"}, {"news", "资讯", ""}};
        for (String[] tab : list) {
            tabs.put(new JSONObject().put("id", tab[0]).put("name", tab[1]).put("type", tab[2])
                    .put("link_url", PAGES + tab[0] + "?" + user).put("tab_tag", tab[0]).put("uniq_id", tab[0])
                    .put("red_point", seen(openid).contains(tab[0]) ? 0 : 1));
        }
        return YsdkServer.ok().put("errcode", 0).put("tab_tag", tabTag).put("source_type", 1).put("tab_source", 1)
                .put("red_point_status", seen(openid).contains("icon_red_point") ? 0 : 1).put("icon_url", "").put("tabs", tabs);
    }

    /**
     * Messages for the scene: none at login; after a payment a pop window thanking for it, after a
     * failed one a tips bar naming the error code.
     */
    private static JSONObject push(YsdkServer.Request request) throws Exception {
        String openid = request.param("openid");
        if (openid.isEmpty() || request.param("access_token").isEmpty()) {
            return YsdkServer.error(1001, "not logged in");
        }
        String scene = request.param("scene");
        JSONArray messages = new JSONArray();
        String id = scene + "_" + Integer.toHexString((openid + request.param("timestamp")).hashCode());
        if ("afterpay".equals(scene)) {
            messages.put(new JSONObject().put("msg_id", id).put("business_id", "pay").put("msg_type", 1)
                    .put("title", "感谢支付").put("text", "支付成功，奖励已发放").put("button_text", "查看")
                    .put("button_url", PAGES + "pay_gift?openid=" + openid));
        } else if ("afterpayFailed".equals(scene)) {
            messages.put(new JSONObject().put("msg_id", id).put("business_id", "pay").put("msg_type", 2)
                    .put("text", "支付未完成（错误码 " + request.param("pay_errcode") + "），可稍后重试")
                    .put("show_delay_sec", 5));
        }
        return YsdkServer.ok().put("msg_list", messages);
    }
}
