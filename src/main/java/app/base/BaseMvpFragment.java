package app.base;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * A fragment with a presenter, hosted by a BaseActivity. activity is set on attach and presenter
 * in onCreate, before the subclass's onCreate body. The view callbacks use the host's progress
 * dialog and toast.
 */
public abstract class BaseMvpFragment<P extends Presenter> extends Fragment implements ViewCallback {
    public BaseActivity activity;
    public P presenter;

    public abstract P createPresenter();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (BaseActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        presenter = createPresenter();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void showToast(String msg) {
        activity.showToast(msg);
    }

    @Override
    public void showLoading(String msg) {
        activity.showProgressDialog(msg);
    }

    @Override
    public void showDefaultLoading() {
        activity.showDefaultProgressDialog();
    }

    @Override
    public void hideLoading() {
        activity.dismissProgressDialog();
    }

    // Overridden by the list fragments; nothing calls them yet.
    public void onComplete() {
    }

    public void onError(String message) {
    }
}
