/*
 * On each received broadcast, asks the expansion downloader library to start GameFileDownloader if
 * a download is still required. A missing package is only printed as a stack trace.
 */
package com.brisaro.HOGame;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

public class GameDownloaderAlarmReceiver extends BroadcastReceiver {
    
	@Override
    public void onReceive(Context context, Intent intent) {    	
            
            try {
            	DownloaderClientMarshaller.startDownloadServiceIfRequired(context, intent, GameFileDownloader.class);
            } 
            catch (PackageManager.NameNotFoundException e) {e.printStackTrace();            }
        }
    
}
