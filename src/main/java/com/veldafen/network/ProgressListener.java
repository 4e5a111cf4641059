package com.veldafen.network;

/**
 * Called after every read; contentLength is -1 when the length is unknown.
 */
public interface ProgressListener {
    void update(long bytesRead, long contentLength);
}
