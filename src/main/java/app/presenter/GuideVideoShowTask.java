/*
 * Runs on the UI thread and calls the presenter's showGuideDialog with the activity and video
 * stored in GuideVideoDelay.
 */
package app.presenter;

class GuideVideoShowTask implements Runnable
{
    private final GuideVideoDelay delay;

    GuideVideoShowTask(GuideVideoDelay delay)
    {
        this.delay = delay;
    }

    @Override
    public final void run()
    {
        this.delay.presenter.showGuideDialog(this.delay.activity, this.delay.video);
    }
}
