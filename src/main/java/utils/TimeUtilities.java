package utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Times as the server sends them: FIX times "yyyyMMdd-HH:mm:ss" (or "yyyyMMdd HH:mm:ss", or a
 * date "yyyyMMdd" alone) in GMT.
 */
public class TimeUtilities {
    private static final String[] SERVER_PATTERNS = {"yyyyMMdd-HH:mm:ss", "yyyyMMdd HH:mm:ss", "yyyyMMdd-HH:mm", "yyyyMMdd"};

    private TimeUtilities() {
    }

    /**
     * Sets the calendar to the server (GMT) time; the calendar keeps its own (local) time zone, so
     * its fields then read in local time.
     *
     * @return the calendar given
     * @throws IllegalArgumentException when the text is no server time
     */
    public static Calendar toLocalCalendar(String serverTime, Calendar calendar) {
        calendar.setTimeInMillis(parseServerTime(serverTime));
        return calendar;
    }

    /**
     * @return milliseconds since the epoch of the server (GMT) time
     * @throws IllegalArgumentException when the text is no server time
     */
    public static long parseServerTime(String serverTime) {
        if (serverTime == null) {
            throw new IllegalArgumentException("no server time");
        }
        String text = serverTime.trim();
        for (String pattern : SERVER_PATTERNS) {
            if (text.length() != pattern.length()) {
                continue;
            }
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            format.setLenient(false);
            try {
                return format.parse(text).getTime();
            } catch (ParseException e) {
                // try the next form
            }
        }
        throw new IllegalArgumentException("not a server time: " + serverTime);
    }
}
