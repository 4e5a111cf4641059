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

/**
 * Dagger member injector for UploadFileService that fills its seven fields from the providers
 * given at construction.
 */
public final class UploadFileService_MembersInjector
    implements MembersInjector<UploadFileService> {
  private final Provider<TransferRecordStore> daoHelperProvider;

  private final Provider<Context> contextProvider;

  private final Provider<FileTransferApi> uploadApiServiceProvider;

  private final Provider<FileServiceApi> prirorexApiServiceProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<EventBus> busProvider;

  private final Provider<AppPreferences> preferenceProvider;

  /**
   * Providers are only stored here; none is asked for a value until injectMembers runs.
   */
  public UploadFileService_MembersInjector(
      Provider<TransferRecordStore> daoHelperProvider,
      Provider<Context> contextProvider,
      Provider<FileTransferApi> uploadApiServiceProvider,
      Provider<FileServiceApi> prirorexApiServiceProvider,
      Provider<Gson> gsonProvider,
      Provider<EventBus> busProvider,
      Provider<AppPreferences> preferenceProvider) {
    this.daoHelperProvider = daoHelperProvider;
    this.contextProvider = contextProvider;
    this.uploadApiServiceProvider = uploadApiServiceProvider;
    this.prirorexApiServiceProvider = prirorexApiServiceProvider;
    this.gsonProvider = gsonProvider;
    this.busProvider = busProvider;
    this.preferenceProvider = preferenceProvider;
  }

  /**
   * Factory equivalent to the constructor, taking the providers in the same order.
   */
  public static MembersInjector<UploadFileService> create(
      Provider<TransferRecordStore> daoHelperProvider,
      Provider<Context> contextProvider,
      Provider<FileTransferApi> uploadApiServiceProvider,
      Provider<FileServiceApi> prirorexApiServiceProvider,
      Provider<Gson> gsonProvider,
      Provider<EventBus> busProvider,
      Provider<AppPreferences> preferenceProvider) {
    return new UploadFileService_MembersInjector(
        daoHelperProvider,
        contextProvider,
        uploadApiServiceProvider,
        prirorexApiServiceProvider,
        gsonProvider,
        busProvider,
        preferenceProvider);
  }

  @Override
  public void injectMembers(UploadFileService instance) {
    // Fields are set in this fixed order with one get() per provider per call. If a get() throws,
    // the fields after it stay unset.
    injectMDaoHelper(instance, daoHelperProvider.get());
    injectMContext(instance, contextProvider.get());
    injectMUploadApiService(instance, uploadApiServiceProvider.get());
    injectMPrirorexApiService(instance, prirorexApiServiceProvider.get());
    injectMGson(instance, gsonProvider.get());
    injectMBus(instance, busProvider.get());
    injectMPreference(instance, preferenceProvider.get());
  }

  /**
   * Each static method writes exactly one field and can be called on its own, without touching the
   * other six.
   */
  @InjectedFieldSignature("com.veldafen.network.UploadFileService.mDaoHelper")
  public static void injectMDaoHelper(
      UploadFileService instance, TransferRecordStore mDaoHelper) {
    instance.uploadDao = mDaoHelper;
  }

  @InjectedFieldSignature("com.veldafen.network.UploadFileService.mContext")
  public static void injectMContext(
      UploadFileService instance, Context mContext) {
    instance.context = mContext;
  }

  @InjectedFieldSignature("com.veldafen.network.UploadFileService.mUploadApiService")
  public static void injectMUploadApiService(
      UploadFileService instance, FileTransferApi mUploadApiService) {
    instance.uploadApi = mUploadApiService;
  }

  @InjectedFieldSignature("com.veldafen.network.UploadFileService.mPrirorexApiService")
  public static void injectMPrirorexApiService(
      UploadFileService instance, FileServiceApi mPrirorexApiService) {
    instance.fileApi = mPrirorexApiService;
  }

  @InjectedFieldSignature("com.veldafen.network.UploadFileService.mGson")
  public static void injectMGson(
      UploadFileService instance, Gson mGson) {
    instance.gson = mGson;
  }

  @InjectedFieldSignature("com.veldafen.network.UploadFileService.mBus")
  public static void injectMBus(
      UploadFileService instance, EventBus mBus) {
    instance.eventBus = mBus;
  }

  @InjectedFieldSignature("com.veldafen.network.UploadFileService.mPreference")
  public static void injectMPreference(
      UploadFileService instance, AppPreferences mPreference) {
    instance.settings = mPreference;
  }
}
