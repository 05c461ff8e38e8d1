package main.org.cocos2dx.javascript.ad;

/**
 * The game's ad settings.
 */
public class AdConfig {
    /** Position id of the bottom native express ad. */
    public static String nativeExpressPosId = "8061528423853201";
    /** Whether loaded ads report a bidding price. */
    public static boolean biddingEnabled = true;

    /**
     * Reads the flag at call time, so a later change is seen.
     */
    public static boolean isBiddingEnabled() {
        return biddingEnabled;
    }
}
