/*
 * Fills the eventBus field of an existing FileAdapter, either from its provider through
 * injectMembers or directly through the static injectBus used by FileAdapterFactory.
 */
package com.veldafen.prirorex.evidence.adapter;

import com.veldafen.components.bus.EventBus;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class FileAdapterMembersInjector implements MembersInjector<FileAdapter> {
  private final Provider<EventBus> busProvider;

  public FileAdapterMembersInjector(Provider<EventBus> busProvider) {
    this.busProvider = busProvider;
  }

  public static MembersInjector<FileAdapter> create(
      Provider<EventBus> busProvider) {
    return new FileAdapterMembersInjector(busProvider);
  }

  @Override
  public void injectMembers(FileAdapter instance) {
    injectBus(instance, busProvider.get());
  }

  @InjectedFieldSignature("com.veldafen.prirorex.evidence.adapter.FileAdapter.eventBus")
  public static void injectBus(FileAdapter instance, EventBus mBus) {
    // The field is written directly, so it must stay reachable from this package; the annotation
    // names that field.
    instance.eventBus = mBus;
  }
}
