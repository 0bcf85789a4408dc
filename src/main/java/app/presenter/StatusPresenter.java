/*
 * Routes handler messages to an SmsView after the base handling. Code 4880 passes a sent-message
 * string to showSmsSent, 4881 passes an error string to showSmsError, and nothing happens without
 * a view.
 */
package app.presenter;

import android.os.Message;

import app.base.Presenter;
import app.contract.SmsView;

public class StatusPresenter extends Presenter<SmsView>
{
    public StatusPresenter(SmsView view)
    {
        this.setView(view);
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        if (this.view == null)
        {
            return;
        }

        switch (msg.what)
        {
            case 4880:
                this.view.showSmsSent((String) msg.obj);
                break;
            case 4881:
                this.view.showSmsError((String) msg.obj);
                break;
        }
    }
}
