/*
 * Supplies a ConfirmFilePreviewActivity with its EventBus. injectMembers takes one value from the
 * stored provider per call and hands it to the static injectBus, which other callers can also use
 * to set the field directly.
 */
package com.veldafen.prirorex.evidence;

import com.veldafen.components.bus.EventBus;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

/**
 * Injects only the bus into ConfirmFilePreviewActivity. eventBus is assigned directly, so it must stay
 * visible to this package.
 */
public final class ConfirmFilePreviewActivityMembersInjector implements MembersInjector<ConfirmFilePreviewActivity> {
  private final Provider<EventBus> busProvider;

  public ConfirmFilePreviewActivityMembersInjector(Provider<EventBus> busProvider) {
    this.busProvider = busProvider;
  }

  public static MembersInjector<ConfirmFilePreviewActivity> create(
      Provider<EventBus> busProvider) {
    return new ConfirmFilePreviewActivityMembersInjector(busProvider);
  }

  @Override
  public void injectMembers(ConfirmFilePreviewActivity instance) {
    // With a single dependency there is no order to keep, and whatever the provider returns, null
    // included, is stored as is.
    injectBus(instance, busProvider.get());
  }

  @InjectedFieldSignature("com.veldafen.prirorex.evidence.ConfirmFilePreviewActivity.eventBus")
  public static void injectBus(ConfirmFilePreviewActivity instance, EventBus bus) {
    instance.eventBus = bus;
  }
}
