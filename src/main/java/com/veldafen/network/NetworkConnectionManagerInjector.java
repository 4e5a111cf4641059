/*
 * Holds the one static setter that writes NetworkConnectionManager's bus field, matched by the
 * field name in its signature string.
 */
package com.veldafen.network;

import com.veldafen.components.bus.EventBus;

import dagger.internal.InjectedFieldSignature;

/**
 * Dagger member injector for NetworkConnectionManager.
 */
public final class NetworkConnectionManagerInjector {

  @InjectedFieldSignature("com.veldafen.network.NetworkConnectionManager.bus")
  public static void injectBus(NetworkConnectionManager instance, EventBus bus) {
    instance.bus = bus;
  }
}
