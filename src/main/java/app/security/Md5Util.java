/*
 * Hashes a string's bytes, in the platform default charset, with MD5 and returns lowercase hex.
 * The result has two digits per byte, giving 32 characters, or is an empty string if MD5 is
 * unavailable.
 */
package app.security;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    public static String md5(String key) {
        try {
            MessageDigest complete = MessageDigest.getInstance("MD5");
            complete.update(key.getBytes());
            byte[] one = complete.digest();
            String des = "";
            StringBuffer result = new StringBuffer();
            for (int i = 0; i < one.length; i++) {
                // Masking with 0xFF turns a negative byte such as -1 into 255, giving "ff" instead
                // of a sign-extended value.
                des = Integer.toHexString(one[i] & 0xFF);
                // A byte of 0x0A yields "a", which is padded to "0a" so every byte contributes
                // exactly two characters.
                while (des.length() < 2) {
                    des = "0" + des;
                }
                result.append(des);
            }
            return result.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

}
