package com.brisaro.HOGame;

import com.google.android.vending.expansion.downloader.DownloaderService;

/**
 * The service that downloads the expansion files, started by GameDownloaderAlarmReceiver.
 */
public class GameFileDownloader extends DownloaderService
{
}
