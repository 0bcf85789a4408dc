package glide.builder;

import android.view.View;
import android.widget.TextView;

import b.g.m.d_2;

import java.util.ArrayList;

public class TransitionState {

    public int index = 0;

    public ArrayList<d_2<View, Integer>> viewTags = new ArrayList<>();

    public ArrayList<d_2<TextView, Integer>> textTags = new ArrayList<>();

    public boolean animating = false;

    public int durationMillis = 300;

    public TransitionState(int index) {
        this.index = index;
    }

    /**
     * After reset both tag lists are null, so adding tags to them fails. Only animating and
     * durationMillis return to their defaults, and index is kept.
     */
    public void reset() {
        viewTags.clear();
        textTags.clear();
        viewTags = null;
        textTags = null;
        animating = false;
        durationMillis = 300;
    }
}
