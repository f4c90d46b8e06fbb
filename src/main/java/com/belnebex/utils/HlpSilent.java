/*
 * Keeps one module quiet for a while after a failed load. fixAsSilent sets an end time from the
 * seconds the server gave for the network's code, and isSilent reports whether the monotonic clock
 * is still before that time.
 */
package com.belnebex.utils;

import com.belnebex.core.Cfg;
import com.belnebex.core.Logger;
import com.belnebex.enums.AdModule;
import com.belnebex.enums.AdNetwork;

/**
 *      Режим молчания модуля после неудачной загрузки: на сколько секунд, задаёт сервер
 *      в Cfg.SilentTimeoutsTable для кода сети.
 */
public class HlpSilent {

    private static final String TAG = "Utils.HlpSilent";

    private long silentUntilTsMs = 0;

    public void fixAsSilent(AdNetwork adNetwork, AdModule adModule, int errorCode){
        Integer silentTimeoutSec = Cfg.SilentTimeoutsTable.get(adNetwork.getShortcut());
        // A network missing from the table leaves any earlier silence unchanged.
        if (silentTimeoutSec == null) {
            return;
        }
        // 1000L makes the product a long; for example, 30 s at clock 5000 ms silences the module
        // until 35000 ms.
        silentUntilTsMs = UtilsDateTime.getTsMsNow() + silentTimeoutSec * 1000L;
        Logger.debug(TAG, "fixAsSilent", adNetwork.getShortcut() + "." + adModule.getShortcut()
                + " is silent for " + silentTimeoutSec + " s after error " + errorCode);
    }

    public boolean isSilent(){
        return UtilsDateTime.getTsMsNow() < silentUntilTsMs;
    }
}
