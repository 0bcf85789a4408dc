/*
 * Binds a KnowledgeBuyPopup.Callback to a KnowledgeDetailActivity that the constructor stores; no
 * other members are declared.
 */
package app.pay;

import com.renvenia.student.activity.KnowledgeDetailActivity;

import comment.KnowledgeBuyPopup;

public final class KnowledgeDetailCallback implements KnowledgeBuyPopup.Callback {

    private final KnowledgeDetailActivity activity;

    public KnowledgeDetailCallback(KnowledgeDetailActivity activity) {
        this.activity = activity;
    }
}
