/*
 * Supplies a LocalEditActivity with a Gson, a TransferRecordStore and an EventBus through the
 * fields mGson, mDaoHelper and mBus. Providers are stored at construction and read only in
 * injectMembers, with one get per provider per call. Each value goes to a static setter that other
 * code can also use to set a single field.
 */
package com.veldafen.prirorex.evidence;

import app.storage.TransferRecordStore;
import com.google.gson.Gson;

import com.veldafen.components.bus.EventBus;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class LocalEditActivityMembersInjector implements MembersInjector<LocalEditActivity> {
  private final Provider<Gson> gsonProvider;

  private final Provider<TransferRecordStore> daoHelperProvider;

  private final Provider<EventBus> busProvider;

  /**
   * create forwards its arguments in this same Gson, store, bus order.
   */
  public LocalEditActivityMembersInjector(
      Provider<Gson> gsonProvider,
      Provider<TransferRecordStore> daoHelperProvider,
      Provider<EventBus> busProvider) {
    this.gsonProvider = gsonProvider;
    this.daoHelperProvider = daoHelperProvider;
    this.busProvider = busProvider;
  }

  public static MembersInjector<LocalEditActivity> create(
      Provider<Gson> gsonProvider,
      Provider<TransferRecordStore> daoHelperProvider,
      Provider<EventBus> busProvider) {
    return new LocalEditActivityMembersInjector(gsonProvider, daoHelperProvider, busProvider);
  }

  @Override
  public void injectMembers(LocalEditActivity instance) {
    // Gson is set first, then the store, then the bus. The fields are independent, but a provider
    // that throws stops the ones after it from being set.
    injectGson(instance, gsonProvider.get());
    injectDaoHelper(instance, daoHelperProvider.get());
    injectBus(instance, busProvider.get());
  }

  @InjectedFieldSignature("com.veldafen.prirorex.evidence.LocalEditActivity.mGson")
  public static void injectGson(LocalEditActivity instance, Gson gson) {
    instance.mGson = gson;
  }

  @InjectedFieldSignature("com.veldafen.prirorex.evidence.LocalEditActivity.mDaoHelper")
  public static void injectDaoHelper(
      LocalEditActivity instance, TransferRecordStore daoHelper) {
    instance.mDaoHelper = daoHelper;
  }

  @InjectedFieldSignature("com.veldafen.prirorex.evidence.LocalEditActivity.mBus")
  public static void injectBus(LocalEditActivity instance, EventBus bus) {
    instance.mBus = bus;
  }
}
