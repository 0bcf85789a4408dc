package app.base;

/**
 * What every presenter may ask of its view. BaseMvpActivity and the base fragments implement it
 * with the host activity's progress dialog and toast.
 */
public interface ViewCallback {
    void showToast(String msg);

    void showLoading(String msg);

    void showDefaultLoading();

    void hideLoading();
}
