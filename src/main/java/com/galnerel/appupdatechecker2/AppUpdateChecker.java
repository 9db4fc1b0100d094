/*
 * Checks a list of JSON manifests on a background thread for a version code higher than the
 * installed one, then downloads and opens the APK that manifest names. forceCheckForUpdates stores
 * the found apkUrl in a field and reports through the listener. installUpdate reads that field, so
 * it must run only after an update was found. A failure in either step goes to onUpdateError and
 * is not thrown.
 */
package com.galnerel.appupdatechecker2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Scanner;

// Listeners run on the checker's thread, where installUpdate() downloads.
public class AppUpdateChecker {
    private final Context context;
    private final AppUpdateCheckerListener listener;
    private String apkUrl;

    public AppUpdateChecker(Context context, AppUpdateCheckerListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void forceCheckForUpdates(final String[] manifestUrls) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The installed versionCode is read once, and every manifest is compared
                    // against it.
                    int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                    for (String manifestUrl : manifestUrls) {
                        JSONObject manifest;
                        try (Scanner scanner = new Scanner(new URL(manifestUrl).openStream())) {
                            // The "\\A" delimiter matches only at the start of input, so next()
                            // returns the whole body as one token; an empty body throws and
                            // reaches onUpdateError.
                            manifest = new JSONObject(scanner.useDelimiter("\\A").next());
                        }
                        // Manifests are tried in order and the first newer one wins: with 30
                        // installed, a manifest with 30 is skipped and one with 31 is reported. If
                        // none is newer, no callback fires.
                        if (manifest.getInt("versionCode") > installed) {
                            apkUrl = manifest.getString("apkUrl");
                            listener.onUpdateFound(manifest.getString("versionCode"), Arrays.asList(manifestUrls), manifest.optString("notes"));
                            return;
                        }
                    }
                } catch (Exception e) {
                    listener.onUpdateError(e);
                }
            }
        }).start();
    }

    public void installUpdate() {
        try {
            File apk = new File(context.getExternalCacheDir(), "update.apk");
            // Copies in 8 KB chunks to update.apk in the external cache, overwriting any earlier
            // download.
            try (InputStream in = new URL(apkUrl).openStream(); OutputStream out = new FileOutputStream(apk)) {
                byte[] buffer = new byte[8192];
                for (int count; (count = in.read(buffer)) > 0; )
                    out.write(buffer, 0, count);
            }
            // A file URI works while the app targets SDK 23.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            listener.onUpdateError(e);
        }
    }
}
