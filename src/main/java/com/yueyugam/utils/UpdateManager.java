/*
 * Downloads an APK from a URL into the app's external files directory on a worker thread and posts
 * progress to a ProgressBar and TextView through a main-looper Handler. When the download ends, it
 * opens the system installer for the file on the main thread. The constructor only stores the
 * context, URL and views, and downloadApk starts the work. A malformed URL throws before the
 * thread starts; a failure during the download is only logged, and the views keep their last
 * progress.
 */
package com.yueyugam.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class UpdateManager {
    private Context mContext;
    private String mUrl;
    private ProgressBar mProgress;
    private TextView mText;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public UpdateManager(Context context, String url, ProgressBar pb, TextView tv) {
        this.mContext = context;
        this.mUrl = url;
        this.mProgress = pb;
        this.mText = tv;
    }

    /**
     * 在后台线程下载 apk, 下载完成后交给安装器; url 无法下载时抛出异常
     */
    public void downloadApk() throws IOException {
        final URL url = new URL(mUrl);
        // The file name is fixed, so each download overwrites the previous update.apk.
        final File apk = new File(mContext.getExternalFilesDir(null), "update.apk");
        new Thread() {
            @Override
            public void run() {
                try {
                    URLConnection conn = url.openConnection();
                    long length = conn.getContentLength();
                    InputStream in = conn.getInputStream();
                    FileOutputStream out = new FileOutputStream(apk);
                    byte[] buf = new byte[4096];
                    long count = 0;
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        count += n;
                        // Percentage of the reported content length: 4096 of 9000 bytes gives
                        // 4096*100/9000 = 45. One progress post goes out for each chunk read.
                        showProgress((int) (count * 100 / length));
                    }
                    out.close();
                    in.close();
                    // The install is posted after every progress post, so the main looper applies
                    // the last progress value before the installer starts.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            installApk(apk);
                        }
                    });
                } catch (Exception e) {
                    L.e("downloadApk " + mUrl + ": " + e);
                }
            }
        }.start();
    }

    private void showProgress(final int progress) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgress.setProgress(progress);
                mText.setText("正在下载.." + progress + "%");
            }
        });
    }

    private void installApk(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
