/*
 * Part of the server stand-in (see YsdkServer): the sign-in paths (QQ, WeChat, guest, user info).
 */
package localserver;

public final class LoginRoutes {
    private LoginRoutes() {
    }

    static void register(YsdkServer server) {
    }
}
