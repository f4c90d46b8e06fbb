package com.belnebex.utils;

import android.os.SystemClock;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 *      Работа с датой и временем.
 */
public class UtilsDateTime {

    private UtilsDateTime(){}

    /**
     * Монотонное время в мс (SystemClock.elapsedRealtime) для отсчёта интервалов
     */
    public static long getTsMsNow(){
        return SystemClock.elapsedRealtime();
    }

    public static float getSecondsAfterTsMs(long tsMs){
        return (getTsMsNow() - tsMs) / 1000f;
    }

    /**
     * UTC, формат "yyyy-MM-dd HH:mm:ss"
     */
    public static String getDateTimeNow(){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
}
