/*
 * Delays the guide dialog by one second. run blocks its background thread for that second, then
 * posts a GuideVideoShowTask to the activity's UI thread, which reads these three fields to call
 * showGuideDialog.
 */
package app.presenter;

import android.os.SystemClock;

import com.renvenia.model.entity.ForceShowInfo;
import com.renvenia.student.activity.MainContentActivity;

class GuideVideoDelay implements Runnable
{

    final MainHomePresenter presenter;
    final MainContentActivity activity;
    final ForceShowInfo.GuideVideo video;

    GuideVideoDelay(MainHomePresenter presenter, MainContentActivity activity, ForceShowInfo.GuideVideo guideVideo)
    {
        this.presenter = presenter;
        this.activity = activity;
        this.video = guideVideo;
    }

    @Override
    public void run()
    {
        SystemClock.sleep(1000);
        this.activity.runOnUiThread(new GuideVideoShowTask(this));
    }
}
