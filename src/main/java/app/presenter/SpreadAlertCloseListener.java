/*
 * Dismisses the spread-alert dialog when its close button is tapped, through the presenter's
 * mainDialog dismissal.
 */
package app.presenter;

import android.view.View;

class SpreadAlertCloseListener implements View.OnClickListener
{
    private final SpreadAlertLoader loader;

    SpreadAlertCloseListener(SpreadAlertLoader loader)
    {
        this.loader = loader;
    }

    @Override
    public void onClick(View v)
    {
        MainHomePresenter.hideUpdateDialog(loader.presenter);
    }
}
