/*
 * RxJava subscriber for file downloads that does not go through BaseSubscriber's error handling:
 * onNext forwards to onSuccess and onError to onFailed. download writes a response body to a file
 * in 2048-byte chunks. It reports onProgress after each chunk and stops early once cancel() sets
 * the state flag.
 */
package com.veldafen.network.subscriber;

import okhttp3.ResponseBody;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import me.ralledor.fury.utils.LogUtils;

/**
 * Download subscriber
 */

public abstract class DownloadSubscriber<T> extends io.reactivex.subscribers.ResourceSubscriber<T> {

    private static int RUNNING = 1;
    private static int STOPPED;

    /**
     * cancel() sets this to STOPPED; the loop in download checks it after each read, before
     * writing.
     */
    private int state = RUNNING;

    @Override
    public void onComplete() {

    }

    @Override
    public void onNext(T t) {
        onSuccess(t);

    }
    @Override
    public void onError(Throwable t) {
        onFailed(t);
    }

    public File download(ResponseBody responseBody, String destPath) {
        byte[] buf = new byte[2048];
        InputStream inputStream = null;
        RandomAccessFile raf = null;
        try {
            try {
                int len = 0;
                inputStream = responseBody.byteStream();
                // OkHttp reports -1 when the length is unknown, and that value is passed to
                // onProgress unchanged.
                final long total = responseBody.contentLength();
                LogUtils.debug("file content length = " + total);
                long sum = 0;
                File dest = new File(destPath);
                raf = new RandomAccessFile(dest, "rw");
                raf.seek(dest.length());
                // Appends to any existing file; a cancel drops the chunk just read
                while ((len = inputStream.read(buf)) != -1 && state != STOPPED) {
                    raf.write(buf, 0, len);
                    sum += len;

                    onProgress(sum, total);
                }
                return dest;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (raf != null) {
                    raf.close();
                }
            }
        } catch (IOException e) {
            // Open, read, write or close failures are reported through onFailed, and the caller
            // receives null instead of a file.
            onFailed(e);
            return null;
        }
    }

    public abstract void onProgress(long current, long total);

    public abstract void onFailed(Throwable throwable);

    public abstract void onSuccess(T t);

    public void cancel() {
        state = STOPPED;
    }

}
