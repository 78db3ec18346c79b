// Stand-in for Material's UtcDates, which Material keeps package-private.
package datepicker;

import android.icu.text.DateFormat;
import android.icu.util.TimeZone;

import java.util.Calendar;
import java.util.Locale;

public final class UtcDates {
    private UtcDates() {
    }

    /** A date format for the skeleton in the locale, in UTC. */
    public static DateFormat getAndroidFormat(Locale locale, String skeleton) {
        DateFormat format = DateFormat.getInstanceForSkeleton(skeleton, locale);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /** Today at midnight, UTC. */
    public static Calendar getTodayCalendar() {
        // This reads the device clock directly, while Material takes now from its TimeSource,
        // which can be replaced.
        Calendar today = Calendar.getInstance();
        Calendar result = getUtcCalendarOf(null);
        result.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        return result;
    }

    /** A UTC calendar at the time of the given one, or cleared when it is null. */
    public static Calendar getUtcCalendarOf(Calendar calendar) {
        Calendar utc = Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
        if (calendar == null) {
            utc.clear();
        } else {
            utc.setTimeInMillis(calendar.getTimeInMillis());
        }
        return utc;
    }
}
