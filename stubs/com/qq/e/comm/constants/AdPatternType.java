/*
 * Stand-in for the ad SDK (com.qq.e.*), which is an outside ad service and is not rebuilt here:
 * only the members the game calls, enough for the game's own code to run.
 */
package com.qq.e.comm.constants;

public class AdPatternType {
    public static final int NATIVE_IMAGE_TEXT = 1;
    public static final int NATIVE_VIDEO = 2;
}
