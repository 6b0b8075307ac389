/*
 * Builds strings of random decimal digits from one shared Random.
 */
package com.torbedor.utils;

import java.util.Random;

public class RandomUtil {

    private static final Random sRandom = new Random();

    /**
     * n 位随机数字
     */
    public static String getRandomByLength(int n) {
        // Math.max keeps a negative n from making the StringBuilder constructor throw; n ≤ 0 gives
        // an empty string, and leading zeros such as "042" can occur.
        StringBuilder sb = new StringBuilder(Math.max(n, 0));
        for (int i = 0; i < n; i++) {
            sb.append(sRandom.nextInt(10));
        }
        return sb.toString();
    }
}
