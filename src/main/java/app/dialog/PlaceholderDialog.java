/*
 * Dialog subclass built with a null context whose dismiss throws NullPointerException.
 */
package app.dialog;

import android.app.Dialog;

public class PlaceholderDialog extends Dialog {
    protected PlaceholderDialog() {
        super(null);
    }
    @Override
    public void dismiss() {
        throw null;
    }
}
