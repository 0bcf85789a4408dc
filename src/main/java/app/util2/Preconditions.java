/*
 * Returns the given value when non-null; otherwise throws NullPointerException with str as its
 * message.
 */
package app.util2;

public class Preconditions {
    public static <T> T requireNonNull(T t, String str) {
        if (t != null) {
            return t;
        }
        throw new NullPointerException(str);
    }
}
