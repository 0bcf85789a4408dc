/*
 * Declares one callback that delivers a result as any number of arguments.
 */
package comment;

public interface Callback {
    void onResult(Object... args);
}
