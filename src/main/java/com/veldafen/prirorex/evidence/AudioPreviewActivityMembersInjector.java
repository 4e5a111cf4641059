/*
 * Fills the injected fields of an AudioPreviewActivity from two providers: a TransferRecordStore
 * goes into downloadManager and an EventBus into presenter2. create and the constructor only store
 * the providers, and nothing is fetched until injectMembers runs. That method calls get on each
 * provider once per activity and passes the values to the static inject methods, which can also
 * set a field on their own.
 */
package com.veldafen.prirorex.evidence;

import app.storage.TransferRecordStore;

import com.veldafen.components.bus.EventBus;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class AudioPreviewActivityMembersInjector implements MembersInjector<AudioPreviewActivity> {
  private final Provider<TransferRecordStore> daoHelperProvider;

  private final Provider<EventBus> busProvider;

  public AudioPreviewActivityMembersInjector(
      Provider<TransferRecordStore> daoHelperProvider, Provider<EventBus> busProvider) {
    this.daoHelperProvider = daoHelperProvider;
    this.busProvider = busProvider;
  }

  public static MembersInjector<AudioPreviewActivity> create(
      Provider<TransferRecordStore> daoHelperProvider, Provider<EventBus> busProvider) {
    return new AudioPreviewActivityMembersInjector(daoHelperProvider, busProvider);
  }

  @Override
  public void injectMembers(AudioPreviewActivity instance) {
    // The store is set first, then the bus. Every call fetches fresh values, so injecting the same
    // activity twice replaces both fields.
    injectDaoHelper(instance, daoHelperProvider.get());
    injectBus(instance, busProvider.get());
  }

  @InjectedFieldSignature("com.veldafen.prirorex.evidence.AudioPreviewActivity.downloadManager")
  public static void injectDaoHelper(
      AudioPreviewActivity instance, TransferRecordStore daoHelper) {
    // The store goes into downloadManager, the field the annotation above records.
    instance.downloadManager = daoHelper;
  }

  @InjectedFieldSignature("com.veldafen.prirorex.evidence.AudioPreviewActivity.presenter2")
  public static void injectBus(AudioPreviewActivity instance, EventBus bus) {
    instance.presenter2 = bus;
  }
}
