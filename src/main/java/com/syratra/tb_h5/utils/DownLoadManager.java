/*
 * Downloads a file over HTTP with one shared OkHttpClient and opens the package installer on it.
 * download enqueues a GET request, and on OkHttp's thread it streams the body to
 * filesDir/<packageName>.apk. Progress, success and failure are all posted through one main-looper
 * Handler, so the listener runs on the main thread in the order the events happened. The installer
 * intent gets a FileProvider URI under the authority "<app package>.fileprovider", so that
 * provider must cover the files folder.
 */
package com.syratra.tb_h5.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads an APK into the app's files and opens the package installer on it. The listener is called
 * on the main thread, with the packageName that the caller gave as the file's name.
 */
public class DownLoadManager {

    private static final DownLoadManager instance = new DownLoadManager();
    private final OkHttpClient okHttpClient = new OkHttpClient();
    /**
     * All listener calls and the install go through this handler, so callers can touch views from
     * them.
     */
    private final Handler handlerMain = new Handler(Looper.getMainLooper());

    public interface OnDownLoadProgressListener {
        void onProgress(String fileName, int progress);

        void onProgressWithColumn(String liveNo, int progress, int downloadTempSize, int fileSize);

        void onDownLoadSuccess(String fileName);

        void onDownLoadFail(String fileName);
    }

    public static DownLoadManager get() {
        return instance;
    }

    public void download(Context context, String url, String packageName, OnDownLoadProgressListener listener) {
        // A later download with the same packageName writes over the earlier file.
        File file = new File(context.getFilesDir(), packageName + ".apk");
        okHttpClient.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                handlerMain.post(() -> listener.onDownLoadFail(packageName));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        // A non-2xx status is thrown so that the catch below reports it through
                        // the same failure path as network errors.
                        throw new IOException("HTTP " + r.code());
                    }
                    // contentLength is -1 when the server sends no length, and then progress stays
                    // at 0 throughout.
                    long total = r.body().contentLength();
                    long done = 0;
                    int last = -1;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = r.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            // The multiplication is done in long before dividing. For example,
                            // 8192 bytes done of 100,000 gives 8.
                            int progress = total > 0 ? (int) (done * 100 / total) : 0;
                            // A post is made only when the whole percentage changes, so a download
                            // posts at most about 101 progress updates.
                            if (progress != last) {
                                last = progress;
                                // The count is copied into a per-iteration local because the
                                // lambda needs a value that does not change.
                                int downloaded = (int) done;
                                handlerMain.post(() -> {
                                    listener.onProgress(packageName, progress);
                                    listener.onProgressWithColumn(packageName, progress, downloaded, (int) total);
                                });
                            }
                        }
                    }
                } catch (IOException e) {
                    // The failure is reported through the same callback, and the return skips the
                    // success post.
                    onFailure(call, e);
                    return;
                }
                // This is posted only after the streams have closed, so the file is complete when
                // the installer opens it. The progress posts are queued ahead of it on the same
                // handler.
                handlerMain.post(() -> {
                    listener.onDownLoadSuccess(packageName);
                    install(context, file);
                });
            }
        });
    }

    private static void install(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk),
                "application/vnd.android.package-archive");
        // NEW_TASK is needed because the context may not be an Activity. The read grant lets the
        // installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
