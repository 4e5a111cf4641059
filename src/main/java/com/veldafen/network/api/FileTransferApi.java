/*
 * Declares the chunked upload and ranged download calls against the file host from
 * NetworkEnvironment.getFileUrl().
 */
package com.veldafen.network.api;

import com.veldafen.prirorex.data.FileIdResult;
import com.veldafen.network.NetworkEnvironment;

import io.reactivex.Flowable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;

public interface FileTransferApi {

    @com.veldafen.network.api.BaseUrl String transferBaseUrl = NetworkEnvironment.getFileUrl();

    /**
     * "upload.json" has no leading slash, so it is resolved relative to the base URL's path,
     * unlike the root paths in the other APIs.
     */
    @POST("upload.json")
    Flowable<FileIdResult> uploadChunk(@Query("id") String id, @Query("index") long index, @Body RequestBody file);

    /**
     * The range value follows HTTP Range syntax, e.g. "bytes=1024-" to resume after the first 1024
     * bytes.
     */
    @Streaming
    @GET("download.json")
    Flowable<ResponseBody> downloadFileRange(@Header("RANGE") String range, @Query("id") String id);
}
