package com.obtevia.lendmystuff.app;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

// Date helpers (a return date is stored as its calendar day at 00:00 UTC) and the connection check
public class Utils {

    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    // The calendar's day, as it reads in the calendar's own time zone, at 00:00 in the given zone
    private static Date getDayStart(Calendar calendar, TimeZone zone) throws ParseException
    {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(calendar.getTimeZone());
        String day = format.format(calendar.getTime());
        format.setTimeZone(zone);
        return format.parse(day);
    }

    // The calendar's day at 00:00 UTC, as a return date is stored
    public static Date getUTCDate(Calendar calendar) throws ParseException
    {
        return getDayStart(calendar, UTC);
    }

    // The calendar's day at 00:00 in its own time zone
    public static Date getDate(Calendar calendar) throws ParseException
    {
        return getDayStart(calendar, calendar.getTimeZone());
    }

    // Today on this device, at 00:00 UTC
    public static Date getTodaysDate() throws ParseException
    {
        return getUTCDate(Calendar.getInstance());
    }

    // Today on this device, made by getCalendarDate so that it compares with Calendar.equals
    public static Calendar getTodaysDate_Calendar()
    {
        return getCalendarDate(Calendar.getInstance());
    }

    // The current time in UTC
    public static Calendar getTodaysDate_CalendarUTC()
    {
        return Calendar.getInstance(UTC);
    }

    // The calendar's day (in its own time zone) as a UTC calendar at 00:00, always with the same settings
    public static Calendar getCalendarDate(Calendar calendar)
    {
        Calendar date = Calendar.getInstance(UTC);
        date.clear();
        date.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        return date;
    }

    // The calendar's day with no time
    public static Calendar getDateWithNoTime(Calendar calendar)
    {
        return getCalendarDate(calendar);
    }

    // Noon of the calendar's day on this device: the moment that PrettyTime describes for that day
    public static Date getMidCalendarDate(Calendar calendar)
    {
        Calendar noon = Calendar.getInstance();
        noon.clear();
        noon.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 12, 0);
        return noon.getTime();
    }

    public static boolean isInternetAvailable(Context context)
    {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
