/*
 * Static helpers built on java.util.Calendar; startOfDay moves a date to local midnight so that
 * diffDays compares whole days.
 */
package util.dates;

import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers shared by the list adapters and the date formatting.
 */
public final class DateUtils {

    private DateUtils() {
    }

    /**
     * Whole calendar days between the two dates in the default time zone, always zero or above:
     * yesterday 23:59 and today 00:01 are one day apart.
     */
    public static long diffDays(Date first, Date second) {
        // abs makes the order of the two dates irrelevant; a span across the spring change is 23
        // hours, and 23 / 24.0 rounds to 1.
        long hours = (startOfDay(second) - startOfDay(first)) / 3600000L;
        // Counted in hours and rounded, because a day across a daylight saving change has 23 or
        // 25 hours.
        return Math.abs(Math.round(hours / 24.0));
    }

    private static long startOfDay(Date date) {
        // Calendar.getInstance uses the default time zone, so the results follow the device's
        // zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
