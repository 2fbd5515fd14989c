package com.calverel.xiangpai;

import android.net.InetAddresses;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test shadow, set for every test in robolectric.properties: tells numeric addresses from host
 * names as a phone does. Robolectric resolves the name instead, so "localhost" counted as numeric
 * and the OSS SDK took the stand-in's endpoint for an IP one, whose requests it cannot build
 * without a configured Host header.
 */
@Implements(InetAddresses.class)
public class NumericAddresses {

    @Implementation
    protected static boolean isNumericAddress(String address) {
        // A dotted quad of 1-3 digit groups, or anything with a colon (IPv6). "localhost" matches
        // neither, so the SDK treats it as a host name.
        return address.matches("\\d{1,3}(\\.\\d{1,3}){3}") || address.contains(":");
    }
}
