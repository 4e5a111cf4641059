/*
 * Dagger members injector that fills the daoHelper and bus fields of LocalEvidenceFragment from
 * two providers. injectMembers asks each provider for an instance on every call, the store first
 * and then the bus. The two static inject methods each write a single field and can also be called
 * on their own.
 */
package com.veldafen.prirorex.evidence.downloadrecord;

import app.storage.TransferRecordStore;

import com.veldafen.components.bus.EventBus;

import javax.inject.Provider;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

public final class LocalEvidenceFragmentMembersInjector implements MembersInjector<LocalEvidenceFragment> {
  private final Provider<TransferRecordStore> daoHelperProvider;

  private final Provider<EventBus> busProvider;

  public LocalEvidenceFragmentMembersInjector(
      Provider<TransferRecordStore> daoHelperProvider,
      Provider<EventBus> busProvider) {
    this.daoHelperProvider = daoHelperProvider;
    this.busProvider = busProvider;
  }

  public static MembersInjector<LocalEvidenceFragment> create(
      Provider<TransferRecordStore> daoHelperProvider,
      Provider<EventBus> busProvider) {
    return new LocalEvidenceFragmentMembersInjector(daoHelperProvider, busProvider);
  }

  @Override
  public void injectMembers(LocalEvidenceFragment instance) {
    // The values go straight into the public fields, so the fragment can use them as soon as this
    // call returns.
    injectDaoHelper(instance, daoHelperProvider.get());
    injectBus(instance, busProvider.get());
  }

  @InjectedFieldSignature("com.veldafen.prirorex.evidence.downloadrecord.LocalEvidenceFragment.daoHelper")
  public static void injectDaoHelper(LocalEvidenceFragment instance, TransferRecordStore daoHelper) {
    instance.daoHelper = daoHelper;
  }

  @InjectedFieldSignature("com.veldafen.prirorex.evidence.downloadrecord.LocalEvidenceFragment.bus")
  public static void injectBus(LocalEvidenceFragment instance, EventBus bus) {
    instance.bus = bus;
  }
}
