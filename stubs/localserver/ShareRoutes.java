/*
 * Part of the server stand-in (see YsdkServer): the share upload and icon-logo paths.
 */
package localserver;

public final class ShareRoutes {
    private ShareRoutes() {
    }

    static void register(YsdkServer server) {
    }
}
