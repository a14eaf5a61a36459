/*
 * Each start command downloads one zip from Firebase Storage into the cache and unpacks it into
 * files/packages. It then records the extraction path and either marks the image package done or
 * records the audio package's installed version read from Firestore. Control runs through chained
 * async listeners, so stopSelf(startId) is called from whichever listener ends the chain. With
 * download_audio_update set, an audio download recurses into the next queued language under the
 * same startId.
 */
package com.seltavik.ld.lang.activity;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.language.AppUtils;
import app.ralbelio.AudioPackageDatabase;

/**
 * Downloads a language's audio package (productId = the language's name) or, with isImage, the
 * image package from the app's cloud storage (packages/<language>.zip, packages/images.zip) and
 * unpacks it under the app's files, in the folder stored as extractionPath: voice/<audio name> and
 * images/<image>.png. An audio package is then marked installed, in the version that the cloud's
 * data_version collection names; the image package sets image_package_downloaded. With
 * download_audio_update the service goes on through the download queue; it stops when nothing is
 * left.
 */
public class DownloadPackageService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A redelivered or empty start has nothing to download, so only this start id is stopped.
        if (intent == null) {
            stopSelf(startId);
        } else {
            // isImage takes precedence over productId: when it is true the language passed is
            // null, which download treats as the image package.
            download(intent.getBooleanExtra("isImage", false) ? null : intent.getStringExtra("productId"), startId);
        }
        return START_NOT_STICKY;
    }

    /** The name of the language's package in the app's cloud (its file and its data_version document); null: the images. */
    private static String packageName(String language) {
        // Example: "Brazilian Portuguese" becomes "brazilianportuguese"; Locale.ENGLISH keeps the
        // lowercasing independent of the device locale.
        return language == null ? "images" : language.replaceAll(" ", "").toLowerCase(Locale.ENGLISH);
    }

    /** The cloud's data_version document of the language's audio package: its field version is the version served. */
    public static Task<DocumentSnapshot> cloudVersion(String language) {
        // It uses the same key as the downloaded file name, so the version read belongs to the
        // package that was fetched.
        return FirebaseFirestore.getInstance().collection("data_version").document(packageName(language)).get();
    }

    /** Downloads and unpacks the audio package of the language, or the image package when it is null. */
    private void download(final String language, final int startId) {
        String name = packageName(language);
        // The zip is deleted only after a successful unpack; when unzip throws, the file is left
        // in the cache.
        final File zip = new File(getCacheDir(), name + ".zip");
        final File folder = new File(getFilesDir(), "packages");
        // getFile writes the whole object to zip before the success listener runs, so unzip always
        // sees a complete file.
        FirebaseStorage.getInstance().getReference().child("packages/" + name + ".zip").getFile(zip)
                .addOnSuccessListener(snapshot -> {
                    try {
                        unzip(zip, folder);
                    } catch (IOException e) {
                        e.printStackTrace();
                        stopSelf(startId);
                        return;
                    }
                    zip.delete();
                    SharedPreferences prefs = getSharedPreferences(AppUtils.PREFS_NAME, MODE_PRIVATE);
                    // Stored with a trailing separator so a relative name such as voice/<audio
                    // name> can be appended directly.
                    prefs.edit().putString("extractionPath", folder.getPath() + File.separator).apply();
                    if (language == null) {
                        prefs.edit().putBoolean("image_package_downloaded", true).apply();
                        stopSelf(startId);
                        return;
                    }
                    cloudVersion(language).addOnCompleteListener(versionTask -> {
                        // If reading the version fails, the language is still marked installed,
                        // with version 0.
                        AudioPackageDatabase.getInstance(this).setInstalled(language, versionTask.isSuccessful() ? versionTask.getResult().getLong("version") : 0);
                        ArrayList<String> queue = AudioPackageDatabase.getInstance(this).getDownloadQueue();
                        // Every queued download reuses this startId, so the service stops only
                        // where the chain ends, here or on a failure.
                        if (prefs.getBoolean("download_audio_update", false) && !queue.isEmpty()) {
                            download(queue.get(0), startId);
                        } else {
                            // The flag is cleared when the chain ends, so a later single download
                            // does not go on through the queue.
                            prefs.edit().putBoolean("download_audio_update", false).apply();
                            stopSelf(startId);
                        }
                    });
                })
                .addOnFailureListener(e -> {
                    e.printStackTrace();
                    // A failed download stops the service without changing any prefs.
                    stopSelf(startId);
                });
    }

    /**
     * Each entry is written under folder at its entry path, with parent folders created as needed.
     * Directory entries only create folders, and existing files are overwritten.
     */
    private static void unzip(File zip, File folder) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            byte[] buffer = new byte[8192];
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                File file = new File(folder, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    // read returns -1 at the end of the current entry, which ends the copy loop.
                    for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }
}
