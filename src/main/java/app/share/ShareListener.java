/*
 * Callback contract every platform uses to report login and share outcomes.
 */
package app.share;

import app.share.model.ShareResult;

public interface ShareListener {

    void onSuccess(ShareResult result);




    void onFailure(ShareResult result);




    void onCancel();
}
