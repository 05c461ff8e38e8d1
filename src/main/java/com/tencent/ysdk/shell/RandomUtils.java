package com.tencent.ysdk.shell;

import java.util.Random;

public class RandomUtils {
    private static final Random RANDOM = new Random();

    /** A value in [min, max); min when the range is empty. */
    public static int nextInt(int min, int max) {
        // nextInt(3, 5) gives 3 or 4; nextInt(5, 5) and nextInt(5, 2) both give 5.
        return max <= min ? min : min + RANDOM.nextInt(max - min);
    }
}
