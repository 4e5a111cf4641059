/*
 * Static setters that fill DownloadManager's injected fields one at a time, each naming its target
 * field in the InjectedFieldSignature string. They assign the fields directly, so those fields
 * must stay non-private and in this package. Renaming or adding an @Inject field in
 * DownloadManager needs a matching setter here.
 */
package com.veldafen.network;

import android.content.Context;

import app.preferences.AppPreferences;
import app.storage.TransferRecordStore;

import com.google.gson.Gson;
import com.veldafen.components.bus.EventBus;
import com.veldafen.network.api.FileServiceApi;
import com.veldafen.network.api.FileTransferApi;

import dagger.internal.InjectedFieldSignature;

/**
 * Dagger member injector for DownloadManager; each static method writes one field.
 */
public final class DownloadManagerInjector {

  /**
   * The signature string must name the field that the method writes; here both are daoHelper.
   */
  @InjectedFieldSignature("com.veldafen.network.DownloadManager.daoHelper")
  public static void injectDaoHelper(DownloadManager instance, TransferRecordStore daoHelper) {
    instance.daoHelper = daoHelper;
  }

  @InjectedFieldSignature("com.veldafen.network.DownloadManager.apiService")
  public static void injectApiService(DownloadManager instance, FileServiceApi apiService) {
    instance.apiService = apiService;
  }

  @InjectedFieldSignature("com.veldafen.network.DownloadManager.syncService")
  public static void injectSyncService(DownloadManager instance, FileTransferApi syncService) {
    instance.syncService = syncService;
  }

  @InjectedFieldSignature("com.veldafen.network.DownloadManager.gson")
  public static void injectGson(DownloadManager instance, Gson gson) {
    instance.gson = gson;
  }

  @InjectedFieldSignature("com.veldafen.network.DownloadManager.context")
  public static void injectContext(DownloadManager instance, Context context) {
    instance.context = context;
  }

  /**
   * injectImageLoader, despite that name, writes the preference field, which is the field its
   * signature string names.
   */
  @InjectedFieldSignature("com.veldafen.network.DownloadManager.preference")
  public static void injectImageLoader(DownloadManager instance, AppPreferences preference) {
    instance.preference = preference;
  }

  @InjectedFieldSignature("com.veldafen.network.DownloadManager.bus")
  public static void injectBus(DownloadManager instance, EventBus bus) {
    instance.bus = bus;
  }
}
