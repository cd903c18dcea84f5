/*
 * Date-string helpers built on SimpleDateFormat in the default locale. A new formatter is created
 * for each call, so no formatter instance is shared between calls.
 */
package top.onehundred.android.onekit.kits;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DatetimeKit {

    public String calendar2Str(Calendar calendar, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(calendar.getTime());
    }

    /**
     * Re-formats a date string from one pattern to another; for example, yyyy-MM-dd to MM-dd drops
     * the year. Null or unparseable input returns an empty string.
     */
    public String formatDatetime(String value, String fromPattern, String toPattern) {
        if (value == null) {
            return "";
        }
        try {
            Date date = new SimpleDateFormat(fromPattern, Locale.getDefault()).parse(value);
            return new SimpleDateFormat(toPattern, Locale.getDefault()).format(date);
        } catch (Exception e) {
            return "";
        }
    }
}
