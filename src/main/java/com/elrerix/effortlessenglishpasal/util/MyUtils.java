package com.elrerix.effortlessenglishpasal.util;

import android.content.res.Resources;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class MyUtils {

    /**
     * The size is read from the system resources in pixels, so it needs no activity or context.
     */
    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Reads the API's publishedAt text, such as 2017-03-02T13:48:58.000Z, in UTC. Whatever follows
     * the seconds is not parsed.
     */
    public static Date getTimeMilliSec(String publishedAt) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        // The trailing "Z" is never read, so the zone must be set here. Without it, the device
        // zone would shift the result.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.parse(publishedAt);
    }
}
