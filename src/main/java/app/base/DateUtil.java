/*
 * Date and time helpers built on java.util.Calendar in the default time zone. The "At" methods
 * read one field from an epoch-millisecond instant through the Calendar accessors at the bottom,
 * and the day-difference methods count calendar days by summing day-of-year values. It also has
 * duration formatting and a clock reading adjusted to Seoul.
 */
package app.base;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil {
    public static int dayStart = Calendar.SUNDAY;
    public static int dayEnd = Calendar.SATURDAY;

    /**
     * month is 1-based here and converted to Calendar's 0-based form. Milliseconds are zeroed
     * because getInstance keeps the current millisecond.
     */
    public static long toMillis(int year, int month, int day, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();

        calendar.set(year, month-1, day, hour, minute, second);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static int yearAt(long atMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(atMillis);
        return yearOf(calendar);
    }

    public static int monthAt(long atMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(atMillis);
        return monthOf(calendar);
    }

    public static int weekAt(long atMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(atMillis);
        return weekOf(calendar);
    }

    public static int dayOfWeekAt(long atMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(atMillis);
        return dayOfWeek(calendar);
    }

    public static int dayOfMonthAt(long atMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(atMillis);
        return dayOfMonth(calendar);
    }

    public static int hourAt(long atMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(atMillis);
        return hourOf(calendar);
    }

    public static int minuteAt(long atMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(atMillis);
        return minuteOf(calendar);
    }

    /**
     * Returns the start date minus the end date in calendar days, so the result is positive when
     * the start is later. Full years between the two are added to whichever side is later, and
     * each side then adds its own day of year. For example, with a start on day 5 of the year
     * after a leap end year and an end on day 365, the loop adds 366, giving 371 − 365 = 6.
     */
    public static int daysBetweenDates(int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay) {
        int daysStart, daysEnd;
        daysStart = daysEnd = 0;

        Calendar calendar = Calendar.getInstance();
        if(startYear > endYear) {
            for(int year = endYear; year < startYear; ++year) {
                // Month 12 with day 0 rolls leniently to the last day of the given year, so
                // DAY_OF_YEAR yields 365 or 366.
                calendar.set(year, 12, 0);
                daysStart += calendar.get(Calendar.DAY_OF_YEAR);
            }
        } else if(startYear < endYear) {
            for(int year = startYear; year < endYear; ++year) {
                calendar.set(year, 12, 0);
                daysEnd += calendar.get(Calendar.DAY_OF_YEAR);
            }
        }
        calendar.set(startYear, startMonth - 1, startDay);
        daysStart += calendar.get(Calendar.DAY_OF_YEAR);
        calendar.set(endYear, endMonth - 1, endDay);
        daysEnd += calendar.get(Calendar.DAY_OF_YEAR);
        return daysStart - daysEnd;
    }

    /**
     * Returns -1 for reversed or negative inputs. Otherwise the later instant is passed as the
     * start date, so the result is the count of calendar-date changes between the two, not of
     * 24-hour periods.
     */
    public static int daysBetweenTimes(long millisAgo, long millisLater) {
        if(millisAgo > millisLater)
            return -1;

        if(millisAgo < 0 || millisLater < 0)
            return -1;

        Calendar calendarStart = Calendar.getInstance();
        Calendar calendarEnd = Calendar.getInstance();

        calendarStart.setTimeInMillis(millisAgo);
        calendarEnd.setTimeInMillis(millisLater);

        int year = yearOf(calendarStart);
        int month = monthOf(calendarStart);
        int day = dayOfMonth(calendarStart);

        return daysBetweenDates(yearOf(calendarEnd), monthOf(calendarEnd), dayOfMonth(calendarEnd), year, month, day);
    }


    public static long shiftedBack17Hours(long millis){
        // 17 hours equals 61,200,000 ms.
        return millis - (1000L * 60L * 60L * 17);
    }

    /**
     * Formats the current instant as Seoul wall-clock text, then parses it back in the default
     * zone. The result is the epoch value whose local reading matches Seoul's clock, truncated to
     * whole seconds.
     */
    public static long getSeoulTime() {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MMM-dd HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));
            String nowDate = sdf.format(new Date());

            SimpleDateFormat sdfSeoul = new SimpleDateFormat("yyyy-MMM-dd HH:mm:ss");
            // The parse result is ignored; the parsed time is read from the formatter's own
            // calendar on the next line.
            sdfSeoul.parse(nowDate);

            return sdfSeoul.getCalendar().getTimeInMillis();
        } catch (Exception e) {
            // Any parse or format failure falls back to the unadjusted current time.
            return System.currentTimeMillis();
        }
    }

    /**
     * For example, 3,725,000 ms gives 1 hour with 125,000 ms left, so the text is "01:02:05".
     * Under one hour, 125,000 ms gives "02:05".
     */
    public static String formatDuration(long millis) {
        long hours = (int) (millis / (1000 * 60 * 60));
        long minutes;
        long seconds;
        String text;

        if(hours > 0) {
            minutes = (millis - 1000 * 60 * 60 * hours) / (1000 * 60);
            seconds = ((millis - 1000 * 60 * 60 * hours) / 1000) % 60;

            text = String.format("%02d:%02d:%02d", hours, minutes, seconds);
        }
        else {
            minutes = millis / (1000 * 60);
            seconds = (millis / 1000) % 60;

            text = String.format("%02d:%02d", minutes, seconds);
        }

        return text;
    }

    public static int yearOf(Calendar calendar) {
        return calendar.get(Calendar.YEAR);
    }

    public static int monthOf(Calendar calendar) {
        // Calendar months are 0-based, so 1 is added to return 1–12.
        return calendar.get(Calendar.MONTH) + 1;
    }

    public static int weekOf(Calendar calendar) {
        return calendar.get(Calendar.WEEK_OF_YEAR);
    }

    public static int dayOfWeek(Calendar calendar) {
        // Uses Calendar's numbering: SUNDAY is 1 through SATURDAY is 7.
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    public static int dayOfMonth(Calendar calendar) {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public static int hourOf(Calendar calendar) {
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public static int minuteOf(Calendar calendar) {
        return calendar.get(Calendar.MINUTE);
    }
}
