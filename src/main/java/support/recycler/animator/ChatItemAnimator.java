package support.recycler.animator;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Item animator of the chat, comment and message lists: the default add, remove and move
 * animations. Callers switch change animations off, so a row updated in place does not flash.
 */
public class ChatItemAnimator extends DefaultItemAnimator {
}
