/*
 * Reads the hardware address of the network interface named wlan0 and formats its bytes as
 * two-digit hex separated by colons; no such interface, no address or any failure while reading
 * gives "".
 */
package com.renvenia.common.net;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device details for the device id.
 */
public class MobileInfoUtils {

    /**
     * The Wi-Fi interface's hardware address as "aa:bb:cc:dd:ee:ff", or "" when there is none.
     */
    public static String getMacAddress(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Names are compared ignoring case; every other interface is skipped.
                if (!"wlan0".equalsIgnoreCase(ni.getName())) {
                    continue;
                }
                byte[] mac = ni.getHardwareAddress();
                if (mac == null) {
                    // The interface exists but reports no address, so the search ends here.
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // A Byte formatted with %x prints as unsigned, for example -86 as "aa".
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            // No readable interfaces.
        }
        return "";
    }
}
