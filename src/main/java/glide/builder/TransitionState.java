package glide.builder;

import android.view.View;
import android.widget.TextView;

import androidx.core.util.Pair;

import java.util.ArrayList;

public class TransitionState {

    public int index = 0;

    public ArrayList<Pair<View, Integer>> viewTags = new ArrayList<>();

    public ArrayList<Pair<TextView, Integer>> textTags = new ArrayList<>();

    public boolean animating = false;

    public int durationMillis = 300;

    public TransitionState(int index) {
        this.index = index;
    }

    /**
     * After reset both tag lists are empty and ready for new tags. Only animating and
     * durationMillis return to their defaults, and index is kept.
     */
    public void reset() {
        viewTags.clear();
        textTags.clear();
        viewTags = new ArrayList<>();
        textTags = new ArrayList<>();
        animating = false;
        durationMillis = 300;
    }
}
