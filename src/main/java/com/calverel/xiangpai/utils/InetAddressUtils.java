package com.calverel.xiangpai.utils;

import java.util.regex.Pattern;

/**
 * Checks on IP address text.
 */
public class InetAddressUtils {

    /**
     * Exactly four parts, each 0 to 255 without leading zeros, so "01" or "256" fail.
     */
    private static final Pattern IPV4 = Pattern.compile(
            "^(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)(\\.(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)){3}$");

    /** Whether the text is a dotted IPv4 address such as "192.168.1.10". */
    public static boolean isIPv4Address(String input) {
        return input != null && IPV4.matcher(input).matches();
    }
}
