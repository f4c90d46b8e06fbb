/*
 * Configures the base Google Play downloader service with this game's licence public key, salt
 * bytes and alarm receiver class name. The receiver in turn names this service, so the two classes
 * refer to each other.
 */
package com.lanmenix.it2;

import com.lanmenix.RSEngine.GooglePlay.GooglePlayDownloaderServiceImpl;

public class GameDownloaderServiceImpl extends GooglePlayDownloaderServiceImpl
{
    private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
    private static final byte[] SALT = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    @Override
    public String getAlarmReceiverClassName()
    {
        return GameDownloaderAlarmReceiver.class.getName();
    }

    @Override
    public String getPublicKey()
    {
        return BASE64_PUBLIC_KEY;
    }

    @Override
    public byte[] getSALT()
    {
        return SALT;
    }
}
