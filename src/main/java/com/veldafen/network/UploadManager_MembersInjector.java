package com.veldafen.network;

import android.content.Context;

import app.storage.TransferRecordStore;
import app.preferences.AppPreferences;
import com.google.gson.Gson;
import com.veldafen.components.bus.EventBus;
import com.veldafen.network.api.FileServiceApi;
import com.veldafen.network.api.FileTransferApi;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class UploadManager_MembersInjector
    implements MembersInjector<UploadManager> {
  private final Provider<TransferRecordStore> daoHelperProvider;

  private final Provider<FileServiceApi> prirorexApiServiceProvider;

  private final Provider<FileTransferApi> uploadApiServiceProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<Context> contextProvider;

  private final Provider<AppPreferences> preferenceProvider;

  private final Provider<EventBus> busProvider;

  /**
   * Providers are only stored; none is asked for a value until injectMembers runs.
   */
  public UploadManager_MembersInjector(
      Provider<TransferRecordStore> daoHelperProvider,
      Provider<FileServiceApi> prirorexApiServiceProvider,
      Provider<FileTransferApi> uploadApiServiceProvider,
      Provider<Gson> gsonProvider,
      Provider<Context> contextProvider,
      Provider<AppPreferences> preferenceProvider,
      Provider<EventBus> busProvider) {
    this.daoHelperProvider = daoHelperProvider;
    this.prirorexApiServiceProvider = prirorexApiServiceProvider;
    this.uploadApiServiceProvider = uploadApiServiceProvider;
    this.gsonProvider = gsonProvider;
    this.contextProvider = contextProvider;
    this.preferenceProvider = preferenceProvider;
    this.busProvider = busProvider;
  }

  /**
   * Factory equivalent to the constructor, taking the providers in the same order.
   */
  public static MembersInjector<UploadManager> create(
      Provider<TransferRecordStore> daoHelperProvider,
      Provider<FileServiceApi> prirorexApiServiceProvider,
      Provider<FileTransferApi> uploadApiServiceProvider,
      Provider<Gson> gsonProvider,
      Provider<Context> contextProvider,
      Provider<AppPreferences> preferenceProvider,
      Provider<EventBus> busProvider) {
    return new UploadManager_MembersInjector(
        daoHelperProvider,
        prirorexApiServiceProvider,
        uploadApiServiceProvider,
        gsonProvider,
        contextProvider,
        preferenceProvider,
        busProvider);
  }

  @Override
  public void injectMembers(UploadManager instance) {
    // Fields are filled in this fixed order with one get() per provider per call. If a get()
    // throws, the fields after it stay unset.
    injectMDaoHelper(instance, daoHelperProvider.get());
    injectMPrirorexApiService(instance, prirorexApiServiceProvider.get());
    injectMUploadApiService(instance, uploadApiServiceProvider.get());
    injectMGson(instance, gsonProvider.get());
    injectMContext(instance, contextProvider.get());
    injectMPreference(instance, preferenceProvider.get());
    injectMBus(instance, busProvider.get());
  }

  /**
   * Each static method writes one field and may be called alone to set a single dependency.
   */
  @InjectedFieldSignature("com.veldafen.network.UploadManager.daoHelper")
  public static void injectMDaoHelper(
      UploadManager instance, TransferRecordStore mDaoHelper) {
    instance.daoHelper = mDaoHelper;
  }

  @InjectedFieldSignature("com.veldafen.network.UploadManager.prirorexApiService")
  public static void injectMPrirorexApiService(
      UploadManager instance, FileServiceApi mPrirorexApiService) {
    instance.prirorexApiService = mPrirorexApiService;
  }

  @InjectedFieldSignature("com.veldafen.network.UploadManager.uploadApiService")
  public static void injectMUploadApiService(
      UploadManager instance, FileTransferApi mUploadApiService) {
    instance.uploadApiService = mUploadApiService;
  }

  @InjectedFieldSignature("com.veldafen.network.UploadManager.gson")
  public static void injectMGson(UploadManager instance, Gson mGson) {
    instance.gson = mGson;
  }

  @InjectedFieldSignature("com.veldafen.network.UploadManager.context")
  public static void injectMContext(
      UploadManager instance, Context mContext) {
    instance.context = mContext;
  }

  @InjectedFieldSignature("com.veldafen.network.UploadManager.preference")
  public static void injectMPreference(
      UploadManager instance, AppPreferences mPreference) {
    instance.preference = mPreference;
  }

  @InjectedFieldSignature("com.veldafen.network.UploadManager.bus")
  public static void injectMBus(UploadManager instance, EventBus mBus) {
    instance.bus = mBus;
  }
}
