/*
 * Formats second counts as readable durations and relative "ago"/"left" labels, and computes day
 * boundaries in the default time zone. getTimeParts splits seconds into days, hours, minutes and
 * seconds, stored under keys only when nonzero. The three formatters read that map with
 * containsKey checks. The remaining methods set or compare calendar fields on GregorianCalendar
 * instances built from the current time.
 */
package com.dorvenia.sadakplay.app.util;

import android.support.annotation.NonNull;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

public class TimeUtils {

    private static org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger("TimeUtils");
    /**
     * Milliseconds since the epoch.
     */
    public static long currentTime() {
        return new Date().getTime();
    }

    /**
     * The input is in seconds, and "hours" holds the seconds left after whole days. For 90061: day
     * 1, remainder 3661, h 1, mm 61, m 1, s 1. Zero parts are left out of the map.
     */
    private static HashMap<String, Integer> getTimeParts(final long difference) {

        final int day = (int) (difference / 3600 / 24);
        final int hours = (int) (difference - (day * 3600 * 24));
        final int h = hours / 3600 ;
        final int mm = hours - (h * 3600);
        final int m = mm / 60;
        final int s = mm - m * 60;

        return new HashMap<String, Integer> () {{
            if (h > 0)
                put("hours",h);
            if (day > 0)
                put("days", day);
            if (s > 0)
                put("secs", s);
            if (m > 0)
                put("mins", m);
        }};

    }

    /**
     * The input is in seconds, and the days entry is not read. Examples: 3600 gives "1hr", 7200
     * gives "2 hrs", 120 gives "2mins", 65 gives "1m 5s", and 3661 gives "1h 1m 1s".
     */
    public static String formatDuration(long duration) {

        if (duration <= 0) {
            return "0 secs";
        }

        HashMap<String, Integer> timeParts = getTimeParts(duration);
        int h = timeParts.containsKey("hours") ? timeParts.get("hours") : 0;
        int m = timeParts.containsKey("mins") ? timeParts.get("mins") : 0;
        int s = timeParts.containsKey("secs") ? timeParts.get("secs") : 0;

        StringBuilder result = new StringBuilder("");

        if (h > 0) {
            if (s == 0 && m == 0) {
                result.append(h).append(h == 1 ? "hr" : " hrs");
            } else {
                result.append(h).append("h ");
            }
        }
        if (m > 0) {
            if (s == 0 && h == 0) {
                result.append(m).append(m == 1 ? "min" : "mins");
            } else {
                result.append(m).append("m ");
            }
        }

        if (s > 0) {
            if (m == 0 && h == 0) {
                result.append(s).append(s == 1 ? "sec" : "secs");
            } else {
                result.append(s).append("s");
            }
        }

        return result.toString();
    }

    /**
     * Seconds appear only when there are no hours or minutes. For 3720: "1 Hrs 2 Mins", or "1 Hrs
     * " when onlyShowLargestInterval is set. 45 gives "45 Secs".
     */
    public static String formatDurationShort(long duration, boolean onlyShowLargestInterval) {

        if (duration <= 0) {
            return "0 secs";
        }

        HashMap<String, Integer> timeParts = getTimeParts(duration);
        int h = timeParts.containsKey("hours") ? timeParts.get("hours") : 0;
        int m = timeParts.containsKey("mins") ? timeParts.get("mins") : 0;
        int s = timeParts.containsKey("secs") ? timeParts.get("secs") : 0;

        StringBuilder result = new StringBuilder("");

        if (h > 0) {
            if (s == 0 && m == 0) {
                result.append(h).append(h == 1 ? " Hr" : " Hrs");
            } else {
                result.append(h).append(" Hrs ");
            }

            if (onlyShowLargestInterval) {
                return result.toString();
            }
        }
        if (m > 0) {
            if (s == 0 && h == 0) {
                result.append(m).append(m == 1 ? " Min" : " Mins");
            } else {
                result.append(m).append(" Mins");
            }

            if (onlyShowLargestInterval) {
                return result.toString();
            }
        }

        if (s > 0 && (m == 0 && h==0)) {
            result.append(s).append(s == 1 ? " Sec" : " Secs");

        }

        return result.toString();
    }
       
    /**
     * Strictly later, so a time equal to now is not past.
     */
    public static boolean isPast(long long_settime) {

        long long_presenttime = new Date().getTime();
        LOG.info("presenttime: " + long_presenttime + " settime: " + long_settime);
        return long_presenttime > long_settime;

    }

    /**
     * The millisecond difference becomes seconds. Past times report only the largest nonzero unit,
     * as in "3hours ago.". Future days give "Ndays left!". Future minutes return with any hours,
     * as in "1h 5m left!". Hours or seconds alone end with an extra space before " left!". All
     * zero gives "Offer Gone!".
     */
    public static String getRelativeTime(long timeInMillis) {

        long timeDiff = new Date().getTime() - timeInMillis;

        HashMap<String, Integer> timeParts = getTimeParts(Math.abs(timeDiff) / 1000);

        if (timeDiff >= 0) {

            if (timeParts.containsKey("days") && timeParts.get("days") > 0)
                return timeParts.get("days") + "days ago.";

            if (timeParts.containsKey("hours") && timeParts.get("hours") > 0)
                return timeParts.get("hours") + "hours ago.";

            if (timeParts.containsKey("mins") && timeParts.get("mins") > 0)
                return timeParts.get("mins") + "mins ago.";

            if (timeParts.containsKey("secs") && timeParts.get("secs") > 0)
                return timeParts.get("secs") + "secs ago.";

            return "Just now.";

        } else {

            String futureTime = "";

            if (timeParts.containsKey("days") && timeParts.get("days") > 0)
                return timeParts.get("days") + "days left!";

            if (timeParts.containsKey("hours") && timeParts.get("hours") > 0)
                futureTime += timeParts.get("hours") + "h ";

            if (timeParts.containsKey("mins") && timeParts.get("mins") > 0)
                return futureTime + timeParts.get("mins") + "m left!";

            if (timeParts.containsKey("secs") && timeParts.get("secs") > 0)
                futureTime += timeParts.get("secs") + "s ";

            return futureTime.isEmpty() ? "Offer Gone!" : futureTime + " left!";

        }


    }

    public static Date getStartOfDayHoursAgo(int hoursAgo) {
        // The 60L literal keeps the multiplication in long, so large hoursAgo values do not
        // overflow int.
        long time = new Date().getTime() - hoursAgo * 60L * 60 * 1000;
        // clamp to the epoch when the result goes negative
        Date date = new Date(time < 0 ? 0 : time);
        return getEndOfDay(date).getTime();
    }

    /**
     * Last millisecond (23:59:59.999) of the same calendar day in the default time zone.
     */
    private static Calendar getEndOfDay(Date d) {
        Calendar cal = new GregorianCalendar();
        cal.setTime(d);
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 999);
        return cal;
    }

    @NonNull
    public static Calendar getStartOfDay(Date d) {
        Calendar cal = new GregorianCalendar();
        cal.setTime(d);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    /**
     * The offset in milliseconds is added to today's midnight, and the comparison is strict. With
     * an offset of 86400000, only times after the start of tomorrow return true.
     */
    public static boolean isAfterToday(long time, long offset) {
        Date today = getStartOfDay(new Date()).getTime();
        long todayOffset = today.getTime() + offset;
        return new Date(time).after(new Date(todayOffset));
    }

    /**
     * Adds hours/24 whole days minus one, then moves to end of day. 48 gives the next day's end,
     * 24 gives the same day's end, and any value under 24 gives the previous day's end.
     */
    public static Date addDaysEndOfDay(Date date, int hours) {
        Calendar cal = new GregorianCalendar();
        cal.setTime(date);
        cal.add(Calendar.DAY_OF_YEAR, (hours / 24) - 1);
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 999);
        return cal.getTime();
    }

    /**
     * An end time before today's midnight gives "on dd MMM" in the default locale. Any later time
     * returns "earlier today.".
     */
    public static String formatRelativeDay(long end_time) {
        Date offerEndTime = new Date(end_time);
        Date today = getStartOfDay(new Date()).getTime();
        if (today.after(offerEndTime)) {
            return "on " + new SimpleDateFormat("dd MMM").format(offerEndTime);
        } else {
            return "earlier today.";
        }
    }

    /**
     * True only for dates strictly before today's midnight.
     */
    public static boolean isBeforeToday(Date date) {
        Date today = getStartOfDay(new Date()).getTime();
        return today.after(date);
    }


}
