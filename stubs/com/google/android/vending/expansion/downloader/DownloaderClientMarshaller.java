/*
 * Stand-in for the Play expansion-file downloader library, which no registry serves: it starts the
 * given downloader service, whose licence check decides whether anything is downloaded.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class DownloaderClientMarshaller {
    public static void startDownloadServiceIfRequired(Context context, Intent intent, Class<?> serviceClass)
            throws PackageManager.NameNotFoundException {
        // The app's own package must be installed, as the library reads its version from it.
        context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        // Always starts it; the library first checks that a download is needed.
        context.startService(new Intent(context, serviceClass));
    }
}
