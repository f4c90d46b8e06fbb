package com.lanmenix.RSEngine.GooglePlay;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * The expansion-file downloader service; a game gives it its licensing key, salt and alarm
 * receiver.
 */
public abstract class GooglePlayDownloaderServiceImpl extends DownloaderService
{
}
