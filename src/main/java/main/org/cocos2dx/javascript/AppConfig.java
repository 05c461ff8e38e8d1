package main.org.cocos2dx.javascript;

/**
 * The game's identity as shown in the copyright line of the entry screen.
 */
public class AppConfig {
    /**
     * Not final, so these values can be reassigned at run time.
     */
    public static String copyrightOwner = "游戏开发者";
    public static String registrationNumber = "2024SR0000000";
    public static String certificateNumber = "软著登字第0000000号";
}
