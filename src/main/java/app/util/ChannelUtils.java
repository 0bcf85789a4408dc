package app.util;

import android.content.Context;

import com.renvenia.student.BuildConfig;

/**
 * The store channel the build was made for, which is the build's flavor.
 */
public class ChannelUtils {

    public static String getChannel(Context context) {
        return BuildConfig.FLAVOR;
    }
}
