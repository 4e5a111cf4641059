package com.veldafen.network;

import com.veldafen.components.bus.EventBus;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

/**
 * Dagger member injector that writes one EventBus from the provider into ProgressInterceptor.bus.
 */
public final class ProgressInterceptor_MembersInjector
    implements MembersInjector<ProgressInterceptor> {
  private final Provider<EventBus> busProvider;

  public ProgressInterceptor_MembersInjector(Provider<EventBus> busProvider) {
    this.busProvider = busProvider;
  }

  public static MembersInjector<ProgressInterceptor> create(
      Provider<EventBus> busProvider) {
    return new ProgressInterceptor_MembersInjector(busProvider);
  }

  @Override
  public void injectMembers(ProgressInterceptor instance) {
    // The provider is asked again on every call, so each instance gets whatever it supplies at
    // that moment.
    injectMBus(instance, busProvider.get());
  }

  @InjectedFieldSignature("com.veldafen.network.ProgressInterceptor.bus")
  public static void injectMBus(ProgressInterceptor instance, EventBus mBus) {
    instance.bus = mBus;
  }
}
