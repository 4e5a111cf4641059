/*
 * Fills the five injected fields of CommonDownloadService from Dagger providers. A component
 * builds it once through create() and then calls injectMembers() on each service instance. The
 * static inject methods each set one field for callers that assign fields one at a time.
 */
package com.veldafen.network;

import android.content.Context;

import app.storage.TransferRecordStore;
import app.preferences.AppPreferences;

import com.veldafen.components.bus.EventBus;
import com.veldafen.network.api.FileTransferApi;

import javax.inject.Provider;

public final class DownloadServiceMembersInjector implements dagger.MembersInjector<CommonDownloadService> {
  /**
   * Providers are kept rather than values, so each injectMembers() call asks them again; whether
   * that gives a new object depends on each binding's scope.
   */
  private final Provider<TransferRecordStore> daoHelperProvider;

  private final Provider<Context> contextProvider;

  private final Provider<FileTransferApi> apiServiceProvider;

  private final Provider<EventBus> busProvider;

  private final Provider<AppPreferences> preferenceProvider;

  public DownloadServiceMembersInjector(Provider<TransferRecordStore> daoHelperProvider,
      Provider<Context> contextProvider, Provider<FileTransferApi> apiServiceProvider,
      Provider<EventBus> busProvider, Provider<AppPreferences> preferenceProvider) {
    this.daoHelperProvider = daoHelperProvider;
    this.contextProvider = contextProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.busProvider = busProvider;
    this.preferenceProvider = preferenceProvider;
  }

  /**
   * Static factory matching the constructor, taking the providers in the same order.
   */
  public static dagger.MembersInjector<CommonDownloadService> create(
      Provider<TransferRecordStore> daoHelperProvider, Provider<Context> contextProvider,
      Provider<FileTransferApi> apiServiceProvider, Provider<EventBus> busProvider,
      Provider<AppPreferences> preferenceProvider) {
    return new DownloadServiceMembersInjector(
        daoHelperProvider,
        contextProvider,
        apiServiceProvider,
        busProvider,
        preferenceProvider);
  }

  @Override
  public void injectMembers(CommonDownloadService instance) {
    // Writes straight into the service's package-private fields, which is why this class sits in
    // the same package; values are assigned without any null check.
    instance.daoHelper = daoHelperProvider.get();
    instance.context = contextProvider.get();
    instance.apiService = apiServiceProvider.get();
    instance.bus = busProvider.get();
    instance.preference = preferenceProvider.get();
  }

  /**
   * Each static setter assigns one field, the same way injectMembers() does.
   */
  @dagger.internal.InjectedFieldSignature("com.veldafen.network.CommonDownloadService.daoHelper")
  public static void injectDaoHelper(
      CommonDownloadService instance, TransferRecordStore mDaoHelper) {
    instance.daoHelper = mDaoHelper;
  }

  @dagger.internal.InjectedFieldSignature("com.veldafen.network.CommonDownloadService.context")
  public static void injectContext(CommonDownloadService instance, Context mContext) {
    instance.context = mContext;
  }

  @dagger.internal.InjectedFieldSignature("com.veldafen.network.CommonDownloadService.apiService")
  public static void injectApiService(
      CommonDownloadService instance, FileTransferApi mUploadApiService) {
    instance.apiService = mUploadApiService;
  }

  @dagger.internal.InjectedFieldSignature("com.veldafen.network.CommonDownloadService.bus")
  public static void injectBus(CommonDownloadService instance, EventBus mBus) {
    instance.bus = mBus;
  }

  @dagger.internal.InjectedFieldSignature("com.veldafen.network.CommonDownloadService.preference")
  public static void injectPreference(
      CommonDownloadService instance, AppPreferences mPreference) {
    instance.preference = mPreference;
  }
}
