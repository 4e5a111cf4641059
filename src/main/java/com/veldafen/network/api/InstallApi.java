/*
 * Declares one call that posts an AfterInstallInfo as the JSON body to the agent host and yields
 * an InstallCodeResult.
 */
package com.veldafen.network.api;

import com.veldafen.prirorex.data.AfterInstallInfo;
import com.veldafen.prirorex.data.InstallCodeResult;
import com.veldafen.network.NetworkEnvironment;

import io.reactivex.Flowable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface InstallApi {
    @com.veldafen.network.api.BaseUrl
    String installBaseUrl = NetworkEnvironment.getAgentUrl();

    /**
     * 安装后上报地址
     */
    @POST("/download/install.json")
    Flowable<InstallCodeResult> reportInstall(@Body AfterInstallInfo afterInstallInfo);
}
