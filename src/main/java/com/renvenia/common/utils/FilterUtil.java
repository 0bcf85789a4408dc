package com.renvenia.common.utils;

import android.app.Activity;
import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Input filters for text fields.
 */
public class FilterUtil {

    /**
     * Keeps only the typed characters that match the pattern (a character class such as
     * "[A-Za-z0-9]+"); the others are dropped as they are typed or pasted.
     */
    public static InputFilter getInputFilter(Activity activity, String regex) {
        final Pattern pattern = Pattern.compile(regex);
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder kept = new StringBuilder();
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (pattern.matcher(String.valueOf(c)).matches()) {
                        kept.append(c);
                    }
                }
                // null keeps the source as it is.
                return kept.length() == end - start ? null : kept.toString();
            }
        };
    }
}
