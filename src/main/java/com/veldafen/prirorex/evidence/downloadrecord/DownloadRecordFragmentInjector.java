/*
 * Fills the fragment's two injected fields from providers: injectMembers asks each provider for an
 * instance at call time and assigns bus first, then daoHelper.
 */
package com.veldafen.prirorex.evidence.downloadrecord;

import app.storage.TransferRecordStore;

import com.veldafen.components.bus.EventBus;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class DownloadRecordFragmentInjector implements MembersInjector<DownloadRecordFragment> {
  private final Provider<EventBus> busProvider;
  private final Provider<TransferRecordStore> daoHelperProvider;

  public DownloadRecordFragmentInjector(Provider<EventBus> busProvider, Provider<TransferRecordStore> daoHelperProvider) {
    this.busProvider = busProvider;
    this.daoHelperProvider = daoHelperProvider;
  }

  /**
   * Static factory that does the same as the constructor; the providers are stored and not queried
   * until injectMembers runs.
   */
  public static MembersInjector<DownloadRecordFragment> create(Provider<EventBus> busProvider, Provider<TransferRecordStore> daoHelperProvider) {
    return new DownloadRecordFragmentInjector(busProvider, daoHelperProvider);
  }

  @Override
  public void injectMembers(DownloadRecordFragment instance) {
    // A fresh get() on each injection means the fragment receives whatever instance the provider
    // returns at that moment.
    injectBus(instance, busProvider.get());
    injectDaoHelper(instance, daoHelperProvider.get());
  }

  /**
   * Each static setter writes one field directly, which works because both fields are public on
   * the fragment.
   */
  @InjectedFieldSignature("com.veldafen.prirorex.evidence.downloadrecord.DownloadRecordFragment.bus")
  public static void injectBus(DownloadRecordFragment instance, EventBus bus) {
    instance.bus = bus;
  }

  @InjectedFieldSignature("com.veldafen.prirorex.evidence.downloadrecord.DownloadRecordFragment.daoHelper")
  public static void injectDaoHelper(DownloadRecordFragment instance, TransferRecordStore daoHelper) {
    instance.daoHelper = daoHelper;
  }
}
