package utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formats for display (device locale and time zone) and for the server ("FIX" form). The
 * shared formats are not thread safe: use them on the UI thread.
 */
public class DateFormatHelper {
    /** Short month name, e.g. "Mar". */
    public static final SimpleDateFormat MMM_FORMAT = new SimpleDateFormat("MMM", Locale.getDefault());
    /** Day of the month, two digits. */
    public static final SimpleDateFormat DD_FORMAT = new SimpleDateFormat("dd", Locale.getDefault());
    /** Date in the locale's short form. */
    public static final DateFormat SHORT_DATE_FORMAT = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
    /** Time of day in the locale's short form. */
    public static final DateFormat TIME_FORMAT = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());

    private DateFormatHelper() {
    }

    /** The local time in the FIX form the server reads, "yyyyMMdd-HH:mm:ss" (English digits). */
    public static String formatFixDateEng(long timeInMillis) {
        return new SimpleDateFormat("yyyyMMdd-HH:mm:ss", Locale.US).format(new Date(timeInMillis));
    }

    /** Date and time in the locale's short forms, e.g. "3/14/26 9:30 AM". */
    public static String dateTimeShortFormat(long timeInMillis) {
        return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault()).format(new Date(timeInMillis));
    }
}
