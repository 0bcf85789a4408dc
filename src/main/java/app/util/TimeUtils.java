/*
 * Formats a duration in seconds as HH:MM:SS, and a millisecond timestamp as a relative or calendar
 * string depending on how far back it lies.
 */
package app.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {
    public static String formatDuration(long second) {
        long sec = second % 60;
        long m = second / 60;
        long h = 0;
        // Minutes carry into hours only from 60 upward; for example, 3725 gives 5 seconds and 62
        // minutes, then 1 hour and 2 minutes, so the result is "01:02:05". Hours above 99 print
        // unpadded.
        if (m >= 60) {
            h = m/60;
            m = m % 60;
        }
        String sec_show = sec < 10 ? "0" + sec : "" + sec;
        String min_show = m < 10 ? "0" + m : "" + m;
        String hour_show = h < 10 ? "0" + h : "" + h;
        if (h != 0) {
            return hour_show +":" + min_show + ":" + sec_show;
        }
        return "00:" + min_show + ":" + sec_show;
    }

    public static String formatTimestamp(long time) {
        long now = System.currentTimeMillis();
        Date date = new Date(time);
        Date today = new Date();
        // Same calendar year in the default time zone: under a minute returns "刚刚" (just now),
        // under an hour returns whole minutes ago, under a day returns HH:mm, and otherwise MM-dd.
        // Other years get the full date. A future time gives a negative distance and so returns
        // "刚刚".
        if (date.getYear() == today.getYear()) {
            long distance = now - time;
            if (distance < 60 * 1000) {
                return "刚刚";
            }
            if (distance < 60 * 60 * 1000) {
                return distance / 1000 / 60 + "分钟前";
            }
            if (distance < 24 * 60 * 60 * 1000) {
                DateFormat df = new SimpleDateFormat("HH:mm");
                return df.format(new Date(time));
            }
            DateFormat df = new SimpleDateFormat("MM-dd");
            return df.format(new Date(time));
        } else {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            return df.format(new Date(time));
        }
    }


}
