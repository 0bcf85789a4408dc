/*
 * Formats counts for display, switching to the 万 (ten thousand) unit from 10000 upward with one
 * truncated decimal, and builds random 16-character alphanumeric strings.
 */
package app.util;

import android.text.TextUtils;

import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Random;

public class TextFormat {
    public static String formatCount(int count) {
        if (count >= 10000) {
            // Example: 12345 gives 1.2345, then formatDecimal gives "1.2", so the result is
            // "1.2万". Digits are cut, not rounded, so 19999 gives "1.9万".
            return String.format("%s万", formatDecimal(count / 10000.0f));
        }
        return  count + "";
    }
    public static String formatCountString(String countStr) {
        if (TextUtils.isEmpty(countStr)) {
            return "0";
        }
        // A non-numeric string throws NumberFormatException; values below 10000 come back as the
        // original string.
        int num = Integer.parseInt(countStr);
        if (num >= 10000) {
            return String.format("%s万", formatDecimal(num / 10000.0f));
        }
        return countStr;
    }
    public static String formatDecimal(double value) {
        DecimalFormat formatter = new DecimalFormat("#.0000000000", DecimalFormatSymbols.getInstance(Locale.US));
        String res = formatter.format(value);
        // The pattern prints no leading zero below 1, so 0.5 becomes ".5000000000"; this branch
        // returns "0" plus ".5".
        if (".".equals(res.substring(0, 1))) {
            return "0" + res.substring(0, 2);
        }
        int idx = indexOfChar(res, '.');
        if (idx == -1) {
            return "0.0";
        }
        // Keeps exactly one digit after the dot, truncating: "3.9999999999" becomes "3.9".
        return res.substring(0, idx + 2);
    }

    public static int indexOfChar(String str, char ch) {
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) == ch) {
                return i;
            }
        }
        return -1;
    }

    public static String randomString() {
        StringBuilder buffer = new StringBuilder();
        int count = 16;
        Random random = new SecureRandom();
        for (int n = 0; n < count; ++n) {
            // 0：数字，1：大写字母，2：小写字母
            int type = random.nextInt(3);
            if (type == 0) {
                buffer.append(random.nextInt(10));
            } else if (type == 1) {
                buffer.append((char) (random.nextInt(26) + 65));
            } else if (type == 2) {
                buffer.append((char) (random.nextInt(26) + 97));
            }
        }
        return buffer.toString();
    }

}
