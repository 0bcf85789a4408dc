/*
 * Callback for an action on a view, passing an untyped extra value.
 */
package openlive.gesture;

import android.view.View;

public interface ItemActionListener {
    void onItemAction(View view, Object extra);
}
