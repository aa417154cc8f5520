// Stand-in for PRDownloader (not served): downloads over HTTP on background threads, see
// DownloadRequest.
package com.downloader;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class PRDownloader {

    static ExecutorService executor;

    private PRDownloader() {
    }

    public static void initialize(Context context) {
        executor = Executors.newCachedThreadPool();
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }
}
