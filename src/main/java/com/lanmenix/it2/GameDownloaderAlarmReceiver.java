/*
 * Points the base Google Play downloader alarm receiver at GameDownloaderServiceImpl as the
 * service it works with.
 */
package com.lanmenix.it2;

import com.lanmenix.RSEngine.GooglePlay.GooglePlayDownloaderAlarmReceiver;

public class GameDownloaderAlarmReceiver extends GooglePlayDownloaderAlarmReceiver
{
    @Override
    public Class<?> getGameDownloaderServiceClass()
    {
        return GameDownloaderServiceImpl.class;
    }
}
