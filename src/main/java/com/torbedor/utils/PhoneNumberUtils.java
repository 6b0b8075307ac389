/*
 * Checks that the whole string is an 11-digit number starting with 1, with a second digit from 3
 * to 9; null, spaces or a '+' prefix fail.
 */
package com.torbedor.utils;

import java.util.regex.Pattern;

public class PhoneNumberUtils {

    private static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");

    public static boolean isMobile(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }
}
