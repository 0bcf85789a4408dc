/*
 * Declares an empty interface that has no methods to implement.
 */
package flowlayout.listener;

public interface OnTagClickListener {
}
