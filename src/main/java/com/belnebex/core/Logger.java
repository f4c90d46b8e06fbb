/*
 * Writes debug, error and exception lines to the Android log as "[scope] message" under the
 * caller's tag. exception also passes the exception text to Sync when isRequireServerLogExceptions
 * is on, while exceptionWithoutServerSync only logs.
 */
package com.belnebex.core;

import android.util.Log;

/**
 *      Журнал медиации. Исключения отправляются на сервер, если сервер это включил.
 */
public class Logger {

    /** включается сервером ключом log.exception = YES */
    public static boolean isRequireServerLogExceptions = false;
    public static boolean isDebugLogEnabled_MediatorUnityAds = false;

    private Logger(){}

    public static void debug(String tag, String scope, String message){
        Log.d(tag, "[" + scope + "] " + message);
    }

    public static void error(String tag, String scope, String message){
        Log.e(tag, "[" + scope + "] " + message);
    }

    public static void exception(String tag, String scope, Exception ex){
        exceptionWithoutServerSync(tag, scope, ex);
        if (isRequireServerLogExceptions) {
            // Only String.valueOf(ex) is sent, which is the class name and message, not the stack
            // trace.
            Sync.getInstance().sendEventExceptionRequest(tag, scope, String.valueOf(ex));
        }
    }

    public static void exceptionWithoutServerSync(String tag, String scope, Exception ex){
        Log.e(tag, "[" + scope + "] " + ex, ex);
    }
}
