package app.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.util.AppUtils;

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
            // What SchemeActivity.openUrl does; SchemeActivity needs screens of later issues.
            if (AppUtils.isNotDoubleClick())
            {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri1));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        }
        MainHomePresenter.hideUpdateDialog(this.loader.presenter);
    }
}
