/*
 * Lazily created singleton that passes the Application to its base class and then injects its
 * event bus.
 */
package com.veldafen.network;

import com.veldafen.components.bus.EventBus;
import com.veldafen.prirorex.PrirorexApplicationLike;

import javax.inject.Inject;

import me.ralledor.fury.utils.AbstractNetworkConnectionManager;

/**
 * 应用级的网络连接状态查询（是否联网、是否为wifi）
 */
public class NetworkConnectionManager extends AbstractNetworkConnectionManager {

    private static NetworkConnectionManager instance;

    @Inject EventBus bus;

    private NetworkConnectionManager() {
        super(PrirorexApplicationLike.getPrirorexApplication());
        PrirorexApplicationLike.getDaggerComponent().inject(this);
    }

    /**
     * Synchronized, so concurrent first calls create only one instance. The first call must come
     * after PrirorexApplication.onCreate has set the application and component.
     */
    public static synchronized NetworkConnectionManager getInstance() {
        if (instance == null) {
            instance = new NetworkConnectionManager();
        }
        return instance;
    }
}
