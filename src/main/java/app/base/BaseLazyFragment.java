package app.base;

import android.os.Bundle;
import android.view.View;

/**
 * A presenter fragment that keeps its inflated rootView and reports when it becomes visible to the
 * user: once its view exists while it is shown, and then whenever a ViewPager changes its
 * user-visible hint. Subclasses route onHiddenChanged to onVisibleChanged themselves.
 */
public abstract class BaseLazyFragment<P extends Presenter> extends BaseMvpFragment<P> {
    public View rootView;
    public boolean viewCreated;
    public boolean visibleToUser;

    /**
     * Subclasses bind their views before calling this, since it may call onVisibleChanged(true).
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        if (getUserVisibleHint() && !isHidden() && !visibleToUser) {
            onVisibleChanged(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (viewCreated && isVisibleToUser != visibleToUser) {
            onVisibleChanged(isVisibleToUser);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        visibleToUser = false;
    }

    /**
     * Subclasses call super first.
     */
    public void onVisibleChanged(boolean visible) {
        visibleToUser = visible;
    }
}
