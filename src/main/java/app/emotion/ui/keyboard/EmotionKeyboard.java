/*
 * Wires a send button to an edit field and tracks the soft keyboard: build sets the click handler
 * and registers a SoftKeyboardStateHelper listener whose open/hide changes set softInputShown,
 * which hideSoftInput also clears. The bind and set calls only store references, so editText and
 * sendButton must be bound before build.
 */
package app.emotion.ui.keyboard;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.renvenia.unit.utils.SoftKeyboardState;

import app.chat.keyboard.SoftKeyboardStateHelper;

/**
 * The chat room's input area: the send button hands the typed text to the screen and clears the
 * field; it also tells whether the soft keyboard is up and hides it.
 */
public class EmotionKeyboard {

    public interface OnEmotionAreaStatus {
        void sendMessage(String content);
    }

    private final Activity activity;
    private EditText editText;
    private TextView sendButton;
    private OnEmotionAreaStatus status;
    /**
     * Updated on the main thread by layout callbacks; false until the helper first sees the
     * keyboard open.
     */
    private boolean softInputShown;

    private EmotionKeyboard(Activity activity) {
        this.activity = activity;
    }

    public static EmotionKeyboard with(Activity activity) {
        return new EmotionKeyboard(activity);
    }

    /**
     * The list above the input; with no emotion panel to open its height never has to be held.
     */
    public EmotionKeyboard bindToContent(View content) {
        return this;
    }

    public EmotionKeyboard bindToEditText(EditText editText) {
        this.editText = editText;
        return this;
    }

    public EmotionKeyboard bindToSendButton(TextView sendButton) {
        this.sendButton = sendButton;
        return this;
    }

    public EmotionKeyboard setOnEmotionAreaStatus(OnEmotionAreaStatus status) {
        this.status = status;
        return this;
    }

    public EmotionKeyboard build() {
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is taken before the field is cleared, and it is passed on even when
                // empty.
                String text = editText.getText().toString();
                editText.setText("");
                // status is read at click time, so it may be set after build.
                if (status != null) {
                    status.sendMessage(text);
                }
            }
        });
        SoftKeyboardStateHelper.register(activity, new SoftKeyboardStateHelper.OnKeyboardChangeListener() {
            // Only the open/hide state is used; height changes are ignored.
            @Override
            public void onKeyboardHeightChanged(int keyboardHeightInPx) {
            }

            @Override
            public void onStateChanged(SoftKeyboardState state) {
                softInputShown = state == SoftKeyboardState.STATE_OPEN;
            }
        });
        return this;
    }

    public boolean isSoftInputShown() {
        return softInputShown;
    }

    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        // The flag is cleared at once rather than waiting for the next layout to report the
        // keyboard hidden.
        softInputShown = false;
    }
}
