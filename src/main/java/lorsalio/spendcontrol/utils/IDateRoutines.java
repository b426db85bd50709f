/*
 * DateRoutines implements this interface. It covers conversion between millisecond timestamps and
 * date keys, today's keys, display texts built with a Context, and days left until a payday, with
 * every date passed as a long.
 */
package lorsalio.spendcontrol.utils;

import android.content.Context;

/**
 * Date keys (day yyyyMMdd, month yyyyMM, year yyyy) and their display forms. Declared in Java so
 * Kotlin callers may use both DateRoutines.date and DateRoutines.getDate().
 */
public interface IDateRoutines {
    long getTimestamp(long date);

    String getDateView(Context context, long date);

    String getMonthView(Context context, long date);

    String getYearView(Context context, long date);

    long getDate();

    long getMonth();

    long getYear();

    long getDateFromTimestamp(long timestamp);

    long getMonthFromTimestamp(long timestamp);

    long getYearFromTimestamp(long timestamp);

    int getDaysToPayday(long payday);
}
