/*
 * Signs a request-parameter map in place. Common client fields are merged in, then all entries are
 * joined in sorted key order with URL-encoded values, a fixed suffix is appended, and the MD5 hex
 * of that text is stored under "sign". md5 returns 32 lowercase hex digits, or an empty string
 * when the MD5 algorithm is unavailable.
 */
package com.renvenia.model.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class NetworkUtils {

    public static void generateSignatureNew(Map<String, String> params) {
        Map<String, String> publicParams = new HashMap<>();
        publicParams.put("v", "Android:1.0.2:anybeen_v0");
        // The millisecond timestamp makes each call yield a different signature, even for
        // identical params.
        publicParams.put("time", System.currentTimeMillis() + "");
        publicParams.put("deviceid", "");
        publicParams.put("pn", "com.anybeen.app.article");
        publicParams.put("lang", Locale.getDefault().getLanguage());
        // putAll overwrites any caller value under these keys, so the common fields always win.
        params.putAll(publicParams);

        Object[] keyObjectArray = params.keySet().toArray();
        // Keys are ordered by String natural order, so uppercase keys come before lowercase ones.
        // For example {b="x y", a="1"} gives "a=1&b=x+y&deviceid=&...", because URLEncoder turns a
        // space into "+".
        Arrays.sort(keyObjectArray);
        String sourceContent = "";
        for (int i = 0; i < keyObjectArray.length; i++) {
            String value = params.get(keyObjectArray[i]);
            if (value == null) {
                value = "";
            }
            if (i != 0) {
                // append &
                sourceContent += "&";
            }
            sourceContent += keyObjectArray[i];
            sourceContent += "=";
            try {
                sourceContent += URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        sourceContent += "SIGN_SALT_PLACEHOLDER";
        // URLEncoder leaves "*" unencoded. This turns it into %2A across the whole text, including
        // keys and the suffix.
        sourceContent = sourceContent.replace("*", "%2A");
        params.put("sign", md5(sourceContent));
    }


    public static String md5(String string) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(string.getBytes());
            byte messageDigest[] = digest.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF stops a negative byte from sign-extending, so byte -1 gives
                // "ff" rather than "ffffffff". The loop then pads single digits, so 0x0A becomes
                // "0a".
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }

            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
        }

        return "";
    }

}
