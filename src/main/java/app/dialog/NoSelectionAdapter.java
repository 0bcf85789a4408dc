package app.dialog;

import android.content.Context;

import b.p.c.g_2;

public class NoSelectionAdapter extends g_2 {

    public NoSelectionAdapter(Context context) {
        super(context);
    }

    /**
     * Both i() and j() always return -1, whatever the state.
     */
    @Override
    public int i() {
        return -1;
    }

    @Override
    public int j() {
        return -1;
    }
}
