package app.base;

import android.os.Bundle;

/**
 * A screen with a presenter. createPresenter runs before super.onCreate, so presenter is ready for
 * the subclass's onCreate body and for any fragment restored during it.
 */
public abstract class BaseMvpActivity<P extends Presenter> extends BaseActivity implements ViewCallback {
    public P presenter;

    public abstract P createPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        presenter = createPresenter();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Results still queued for the presenter are dropped with the screen.
        if (presenter != null) {
            presenter.handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void showLoading(String msg) {
        showProgressDialog(msg);
    }

    @Override
    public void showDefaultLoading() {
        showDefaultProgressDialog();
    }

    @Override
    public void hideLoading() {
        dismissProgressDialog();
    }
}
