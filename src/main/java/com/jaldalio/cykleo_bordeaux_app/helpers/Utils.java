package com.jaldalio.cykleo_bordeaux_app.helpers;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Date conversions and small tools. Nothing here throws on missing input: model constructors call
 * these on whatever the server sent.
 */
public class Utils {

    /**
     * A pattern ending with the literal 'Z' (the server date-times) is read and written in UTC,
     * any other pattern in the device's time zone.
     */
    private static SimpleDateFormat getFormat(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.FRANCE);
        format.setLenient(false);
        if (pattern.endsWith("'Z'"))
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /** Null date or pattern gives null. */
    public static String dateToString(Date date, String pattern) {
        if (date == null || pattern == null)
            return null;
        return getFormat(pattern).format(date);
    }

    /** Null, empty or unreadable text gives null. */
    public static Date stringToDate(String text, String pattern) {
        if (text == null || text.isEmpty() || pattern == null)
            return null;
        try {
            return getFormat(pattern).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * A new reference on every call (32 hexadecimal characters), used for payment means and SEPA
     * mandates.
     */
    public static String generateUniqueRef() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ROOT);
    }

    public static boolean isNetworkAvailable(Context context) {
        return HelpersUI.isConnectedInternet(context);
    }

    public static void Log(String tag, String message) {
        android.util.Log.i(tag, message);
    }
}
