/*
 * Two static mutable strings, both initially empty; only secondary has a setter, though both
 * fields are public.
 */
package app.util;

public class GlobalStrings {
    public static String primary = "";
    public static String secondary = "";
    public static String getPrimary() {
        return primary;
    }

    public static String getSecondary() {
        return secondary;
    }

    public static void setSecondary(String secondary) {
        GlobalStrings.secondary = secondary;
    }
}
