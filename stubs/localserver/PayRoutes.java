/*
 * Part of the server stand-in (see YsdkServer): the pay and anti-addiction paths.
 */
package localserver;

public final class PayRoutes {
    private PayRoutes() {
    }

    static void register(YsdkServer server) {
    }
}
