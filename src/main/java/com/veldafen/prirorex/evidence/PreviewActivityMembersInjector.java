/*
 * Supplies a PreviewActivity with a TransferRecordStore in daoHelper and an EventBus in eventBus.
 * The two providers are kept from construction and read only when injectMembers runs, which
 * fetches one value from each and passes it to the matching static setter.
 */
package com.veldafen.prirorex.evidence;

import app.storage.TransferRecordStore;

import com.veldafen.components.bus.EventBus;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class PreviewActivityMembersInjector implements MembersInjector<PreviewActivity> {
  private final Provider<TransferRecordStore> daoHelperProvider;

  private final Provider<EventBus> busProvider;

  public PreviewActivityMembersInjector(
      Provider<TransferRecordStore> daoHelperProvider, Provider<EventBus> busProvider) {
    this.daoHelperProvider = daoHelperProvider;
    this.busProvider = busProvider;
  }

  /**
   * This factory only wraps the constructor, so callers can hold a MembersInjector without naming
   * this class.
   */
  public static MembersInjector<PreviewActivity> create(
      Provider<TransferRecordStore> daoHelperProvider, Provider<EventBus> busProvider) {
    return new PreviewActivityMembersInjector(daoHelperProvider, busProvider);
  }

  @Override
  public void injectMembers(PreviewActivity instance) {
    // The store is set before the bus. Calling this again on the same activity fetches new values
    // and overwrites both fields.
    injectDaoHelper(instance, daoHelperProvider.get());
    injectBus(instance, busProvider.get());
  }

  @InjectedFieldSignature("com.veldafen.prirorex.evidence.PreviewActivity.daoHelper")
  public static void injectDaoHelper(PreviewActivity instance, TransferRecordStore daoHelper) {
    instance.daoHelper = daoHelper;
  }

  @InjectedFieldSignature("com.veldafen.prirorex.evidence.PreviewActivity.eventBus")
  public static void injectBus(PreviewActivity instance, EventBus bus) {
    instance.eventBus = bus;
  }
}
