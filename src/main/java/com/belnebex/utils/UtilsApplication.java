/*
 * Reports the package name, version name, OS level, OS release and device model. The package
 * lookups need Controller's context to be set.
 */
package com.belnebex.utils;

import android.os.Build;

import com.belnebex.core.Controller;

/**
 *      Сведения о приложении и устройстве.
 */
public class UtilsApplication {

    private UtilsApplication(){}

    public static String getBundleId(){
        return Controller.getAppContext().getPackageName();
    }

    public static String getVersion(){
        try {
            return Controller.getAppContext().getPackageManager().getPackageInfo(getBundleId(), 0).versionName;
        }
        catch (Exception ex){
            // Any failure in the lookup gives an empty version instead of an exception.
            return "";
        }
    }

    public static String getOsLevel(){
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getOsVersion(){
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel(){
        return Build.MODEL;
    }
}
