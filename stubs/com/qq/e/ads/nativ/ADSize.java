/*
 * Stand-in for the ad SDK (com.qq.e.*), which is an outside ad service and is not rebuilt here:
 * only the members the game calls, enough for the game's own code to run.
 */
package com.qq.e.ads.nativ;

/** An ad's size in dp. */
public class ADSize {
    final int width;
    final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
