/*
 * Supplies a RemoteEditActivity with its EventBus. The stored provider is asked once per
 * injectMembers call, and the value is written to mBus through the static injectBus, which can
 * also set the field without an injector.
 */
package com.veldafen.prirorex.evidence;

import com.veldafen.components.bus.EventBus;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class RemoteEditActivityMembersInjector implements MembersInjector<RemoteEditActivity> {
  private final Provider<EventBus> busProvider;

  public RemoteEditActivityMembersInjector(Provider<EventBus> busProvider) {
    this.busProvider = busProvider;
  }

  public static MembersInjector<RemoteEditActivity> create(Provider<EventBus> busProvider) {
    return new RemoteEditActivityMembersInjector(busProvider);
  }

  @Override
  public void injectMembers(RemoteEditActivity instance) {
    // Repeat calls overwrite mBus with whatever the provider returns next.
    injectBus(instance, busProvider.get());
  }

  @InjectedFieldSignature("com.veldafen.prirorex.evidence.RemoteEditActivity.mBus")
  public static void injectBus(RemoteEditActivity instance, EventBus bus) {
    instance.mBus = bus;
  }
}
