/*
 * Dagger members injector that fills the fragment's two @Inject fields, the event bus and the
 * transfer record store, from providers. injectMembers asks each provider for a value every time
 * it runs, so whether the fragment gets a shared or a new instance depends on how the providers
 * are bound. The static inject methods assign the fields directly, so those fields must stay
 * accessible and non-final. Each @InjectedFieldSignature string must keep matching its field's
 * package, class and name.
 */
package com.veldafen.prirorex.evidence.downloadrecord;

import app.storage.TransferRecordStore;

import com.veldafen.components.bus.EventBus;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class UploadTransmissionRecordFragmentMembersInjector implements MembersInjector<UploadTransmissionRecordFragment> {
  private final Provider<EventBus> busProvider;

  private final Provider<TransferRecordStore> daoHelperProvider;

  public UploadTransmissionRecordFragmentMembersInjector(
      Provider<EventBus> busProvider, Provider<TransferRecordStore> daoHelperProvider) {
    this.busProvider = busProvider;
    this.daoHelperProvider = daoHelperProvider;
  }

  public static MembersInjector<UploadTransmissionRecordFragment> create(
      Provider<EventBus> busProvider, Provider<TransferRecordStore> daoHelperProvider) {
    return new UploadTransmissionRecordFragmentMembersInjector(busProvider, daoHelperProvider);
  }

  @Override
  public void injectMembers(UploadTransmissionRecordFragment instance) {
    // The bus is set before the store. The fragment's initViews registers on the bus only after
    // injection has returned.
    injectBus(instance, busProvider.get());
    injectDaoHelper(instance, daoHelperProvider.get());
  }

  @InjectedFieldSignature("com.veldafen.prirorex.evidence.downloadrecord.UploadTransmissionRecordFragment.bus")
  public static void injectBus(
      UploadTransmissionRecordFragment instance, EventBus bus) {
    instance.bus = bus;
  }

  @InjectedFieldSignature("com.veldafen.prirorex.evidence.downloadrecord.UploadTransmissionRecordFragment.daoHelper")
  public static void injectDaoHelper(
      UploadTransmissionRecordFragment instance, TransferRecordStore daoHelper) {
    instance.daoHelper = daoHelper;
  }
}
