package ch.selrarex.frapp.helpers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date parsing and formatting for display. Patterns are read and written in the default locale,
 * which Lingver sets to the app language, so month and day names follow it.
 */
public class DateConverter {

    /**
     * Reads value with inPattern and writes it with outPattern. A null or unreadable value throws
     * ParseException.
     */
    public static String convertDateFormat(String value, String inPattern, String outPattern) throws ParseException {
        Date date = getDateFromString(value, inPattern);
        return new SimpleDateFormat(outPattern, Locale.getDefault()).format(date);
    }

    public static Date getDateFromString(String value, String pattern) throws ParseException {
        if (value == null) {
            throw new ParseException("No date", 0);
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).parse(value);
    }

    /**
     * Agenda dates come as yyyy-MM-dd. One day gives "05.03.2024", a span gives
     * "05.03.2024 - 07.03.2024".
     */
    public static String getAgendaFormattedDate(String start, String end) throws ParseException {
        String startText = convertDateFormat(start, "yyyy-MM-dd", "dd.MM.yyyy");
        if (end == null || end.equals(start)) {
            return startText;
        }
        return startText + " - " + convertDateFormat(end, "yyyy-MM-dd", "dd.MM.yyyy");
    }

    /**
     * Day of the month of value, or 0 when it cannot be read.
     */
    public static int getDayOfMonthIndex(String value, String pattern) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(getDateFromString(value, pattern));
            return calendar.get(Calendar.DAY_OF_MONTH);
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Calendar numbering, 1 for Sunday to 7 for Saturday: the numbering of the agenda day buttons
     * and of AgendaWeekView.sortWeeklyTo.
     */
    public static int getDayIndexOfWeek(Calendar calendar) {
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Compares days only, times of day are ignored. Both bounds are included.
     */
    public static boolean isDateBetween(Calendar day, Calendar start, Calendar end) {
        int value = dayKey(day);
        return value >= dayKey(start) && value <= dayKey(end);
    }

    private static int dayKey(Calendar calendar) {
        return calendar.get(Calendar.YEAR) * 10000 + calendar.get(Calendar.MONTH) * 100 + calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Hour of the day, 0 to 23, of an epoch time in seconds, in the device time zone.
     */
    public static int getHourOfDayFromDateTime(int dateTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateTime * 1000L);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * Day name, for example "Monday", of an epoch time in seconds.
     */
    public static String getDayOfTheWeekFromDateTime(int dateTime) {
        return new SimpleDateFormat("EEEE", Locale.getDefault()).format(new Date(dateTime * 1000L));
    }
}
