/*
 * Handles a tap on the spread-alert image. If the alert URI's path matches the special-course
 * route, the view hides the force-show screen; otherwise the URI is opened through SchemeActivity.
 * Either way, the presenter's mainDialog is then dismissed.
 */
package app.presenter;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import com.renvenia.student.activity.SchemeActivity;

class SpreadAlertClickListener implements View.OnClickListener
{

    private final SpreadAlertLoader loader;

    SpreadAlertClickListener(SpreadAlertLoader loader)
    {
        this.loader = loader;
    }

    @Override
    public void onClick(View v)
    {
        Uri uri = Uri.parse(this.loader.info.spreadAlert.uri);
        if (MainHomePresenter.isAppScheme(this.loader.presenter, uri))
        {
            this.loader.presenter.view.hideForceShow();
        }
        else
        {
            Activity activity = this.loader.activity;
            String uri1 = this.loader.info.spreadAlert.uri;
            SchemeActivity.openUrl(activity, uri1);
        }
        MainHomePresenter.hideUpdateDialog(this.loader.presenter);
    }
}
