package com.seltavik.ld.lang.activity;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Downloads a language's audio package (productId = the language's name) or, with isImage, the
 * image package. The download itself comes with the download issue; for now a request is
 * logged and the service stops.
 */
public class DownloadPackageService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            System.out.println("DownloadPackageService: productId=" + intent.getStringExtra("productId")
                    + " isImage=" + intent.getBooleanExtra("isImage", false));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
