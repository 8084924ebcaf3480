/*
 * Stand-in for the Play expansion-file downloader's service, which no registry serves and which
 * downloads only after Play's licence check: no licence server is reached here, so the check always
 * refuses and the service stops itself without downloading.
 */
package com.google.android.vending.expansion.downloader;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class DownloaderService extends Service {
    private boolean isLicensed() {
        return false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!isLicensed())
            stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The library's service returns a binder here.
        return null;
    }
}
