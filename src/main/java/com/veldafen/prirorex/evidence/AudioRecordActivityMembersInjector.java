/*
 * Gives an AudioRecordActivity its EventBus, TransferRecordStore and FloatWindowManager. The three
 * providers are stored at construction and read only in injectMembers, which takes one value from
 * each and passes it to a static setter. The setters write eventBus, localEvidenceStore and
 * progressHelper directly, so those activity fields must be reachable from this package.
 */
package com.veldafen.prirorex.evidence;

import app.storage.TransferRecordStore;

import com.veldafen.components.bus.EventBus;
import com.veldafen.ui.floatview.FloatWindowManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class AudioRecordActivityMembersInjector implements MembersInjector<AudioRecordActivity> {
  private final Provider<EventBus> busProvider;

  private final Provider<TransferRecordStore> daoHelperProvider;

  private final Provider<FloatWindowManager> floatViewManagerProvider;

  /**
   * create passes the providers straight through in this same bus, store, window manager order.
   * Because each has a distinct type parameter, a mix-up is caught at compile time.
   */
  public AudioRecordActivityMembersInjector(
      Provider<EventBus> busProvider,
      Provider<TransferRecordStore> daoHelperProvider,
      Provider<FloatWindowManager> floatViewManagerProvider) {
    this.busProvider = busProvider;
    this.daoHelperProvider = daoHelperProvider;
    this.floatViewManagerProvider = floatViewManagerProvider;
  }

  public static MembersInjector<AudioRecordActivity> create(
      Provider<EventBus> busProvider,
      Provider<TransferRecordStore> daoHelperProvider,
      Provider<FloatWindowManager> floatViewManagerProvider) {
    return new AudioRecordActivityMembersInjector(
        busProvider, daoHelperProvider, floatViewManagerProvider);
  }

  @Override
  public void injectMembers(AudioRecordActivity instance) {
    injectBus(instance, busProvider.get());
    injectDaoHelper(instance, daoHelperProvider.get());
    // Fields are set in the order bus, store, window manager, and a provider that throws leaves
    // the later fields unset.
    injectFloatViewManager(instance, floatViewManagerProvider.get());
  }

  @InjectedFieldSignature("com.veldafen.prirorex.evidence.AudioRecordActivity.eventBus")
  public static void injectBus(AudioRecordActivity instance, EventBus bus) {
    instance.eventBus = bus;
  }

  @InjectedFieldSignature("com.veldafen.prirorex.evidence.AudioRecordActivity.localEvidenceStore")
  public static void injectDaoHelper(
      AudioRecordActivity instance, TransferRecordStore daoHelper) {
    instance.localEvidenceStore = daoHelper;
  }

  @InjectedFieldSignature("com.veldafen.prirorex.evidence.AudioRecordActivity.progressHelper")
  public static void injectFloatViewManager(
      AudioRecordActivity instance, FloatWindowManager floatViewManager) {
    // The FloatWindowManager goes into progressHelper, the field named in the annotation above.
    instance.progressHelper = floatViewManager;
  }
}
