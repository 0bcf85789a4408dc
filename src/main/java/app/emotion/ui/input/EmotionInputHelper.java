package app.emotion.ui.input;

import android.app.Activity;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

/**
 * Sets up a chat field for typing: one line of text (emoji come from the keyboard) whose enter
 * key is "send", which the screen's editor-action listener handles.
 */
public class EmotionInputHelper {
    public static EmotionInputHelper with(Activity activity) {
        return new EmotionInputHelper();
    }

    public EmotionInputHelper bindEditText(EditText editText) {
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEND);
        return this;
    }
}
