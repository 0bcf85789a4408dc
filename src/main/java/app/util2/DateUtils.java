/*
 * Static Calendar helpers for day boundaries, whole-day differences, same-day tests, display
 * strings and turning a time of day into slots of i minutes. Field numbers are standard Calendar
 * constants: 1 year, 6 day of year, 11 hour of day, 12 minute.
 */
package app.util2;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DateUtils {
    public static SimpleDateFormat formatter;

    public static GregorianCalendar createBaseCalendar() {
        // Year 1, month 0 (January), day 1, at midnight in the default time zone.
        return new GregorianCalendar(1, 0, 1);
    }

    public static Calendar currentCalendar() {
        return Calendar.getInstance();
    }


    public static String formatDate(Calendar calendar) {
        if (formatter == null) {
            formatter = new SimpleDateFormat("", Locale.getDefault());
        }
        return formatter.format(calendar.getTime());
    }

    public static long getNextMidnightMillis(Calendar calendar) {
        Calendar calendar2 = (Calendar) calendar.clone();
        // Works on a clone so the caller's calendar is unchanged; zeroing fields 11 to 14 (hour to
        // millisecond) gives the start of the same day.
        calendar2.set(11, 0);
        calendar2.set(12, 0);
        calendar2.set(13, 0);
        calendar2.set(14, 0);
        // Any time after midnight moves on one day, for example 10:00 on the 5th gives the
        // midnight that starts the 6th; an exact midnight returns itself.
        if (calendar2.getTimeInMillis() < calendar.getTimeInMillis()) {
            calendar2.add(6, 1);
        }
        return calendar2.getTimeInMillis();
    }

    public static int daysBetween(Calendar calendar, Calendar calendar2) {
        long timeInMillis = calendar.getTimeInMillis();
        long timeInMillis2 = calendar2.getTimeInMillis();
        // extraDay is 1 when the first time is later in its day than the second. Example: 23:00 on
        // day 1 to 01:00 on day 2 is 2 hours, so 0 whole days, plus 1 gives 1.
        int extraDay = getNextMidnightMillis(calendar) - timeInMillis < getNextMidnightMillis(calendar2) - timeInMillis2 ? 1 : 0;
        return (int) ((timeInMillis2 - timeInMillis) / 86400000) + extraDay;
    }

    public static String formatDisplayDate(Calendar calendar) {
        // Field 2 is the month and field 7 the day of week, both short (style 1) in the default
        // locale; field 5 is the day of month.
        StringBuilder stringBuilder = new StringBuilder(calendar.getDisplayName(2, 1, Locale.getDefault()));
        if (Locale.getDefault().equals(Locale.CHINA)) {
            stringBuilder.append(calendar.get(5));
            stringBuilder.append("");
        } else {
            stringBuilder.append(" ");
            stringBuilder.append(calendar.get(5));
        }
        stringBuilder.append(" ");
        stringBuilder.append(calendar.getDisplayName(7, 1, Locale.getDefault()));
        return stringBuilder.toString();
    }

    public static int compareTimes(Calendar calendar, Calendar calendar2) {
        long timeInMillis = calendar.getTimeInMillis();
        long timeInMillis2 = calendar2.getTimeInMillis();
        if (timeInMillis == timeInMillis2) {
            return 0;
        }
        return timeInMillis > timeInMillis2 ? 1 : -1;
    }

    public static boolean isToday(Calendar calendar) {
        Calendar currentCalendar = currentCalendar();
        return currentCalendar.get(1) == calendar.get(1) && currentCalendar.get(6) == calendar.get(6);
    }

    public static boolean isSameDay(Calendar calendar, Calendar calendar2) {
        return calendar2.get(1) == calendar.get(1) && calendar2.get(6) == calendar.get(6);
    }

    // Slot of the first calendar's time of day, rounding partial slots up; 0 when the days differ.
    public static int toSlotIndex(Calendar calendar, Calendar calendar2, int i) {
        if (!isSameDay(calendar, calendar2)) {
            return 0;
        }
        int hour = calendar.get(11);
        int minute = calendar.get(12);
        int hourSlots = hour * (60 / i);
        int roundUp = minute % i > 0 ? 1 : 0;
        // Example with i = 15 at 10:20: 10 * 4 = 40 hour slots, 20 / 15 = 1, and remainder 5
        // rounds up by 1, giving 42.
        return hourSlots + (minute / i + roundUp) * i / i;
    }

    public static int toSlotOfDay(Calendar calendar, int i) {
        // Whole slots since midnight, rounded down; for example 10:20 with i = 15 gives 620 / 15 =
        // 41.
        return ((calendar.get(11) * 60) + calendar.get(12)) / i;
    }

    public static int countSlotsBetween(Calendar calendar, Calendar calendar2, int i) {
        int hours;
        int minutes;
        // On the same day the difference in time of day counts, for example 9:10 to 10:50 with i =
        // 30 gives 100 / 30 = 3; on different days only the second calendar's time since midnight
        // counts.
        if (isSameDay(calendar, calendar2)) {
            hours = calendar2.get(11) - calendar.get(11);
            minutes = calendar2.get(12) - calendar.get(12);
        } else {
            hours = calendar2.get(11);
            minutes = calendar2.get(12);
        }
        return ((hours * 60) + minutes) / i;
    }
}
