/*
 * Static setters that fill HashTask's four injected fields, one per method. The field named in
 * each InjectedFieldSignature must match the field the method writes, and the fields must stay
 * non-private for the direct assignment to work.
 */
package com.veldafen.network;

import app.preferences.AppPreferences;
import app.storage.TransferRecordStore;

import com.veldafen.components.bus.EventBus;
import com.veldafen.network.api.FileServiceApi;

import dagger.internal.InjectedFieldSignature;

/**
 * Dagger member injector for HashTask; each static method writes one field.
 */
public final class HashTaskInjector {

  /**
   * injectImageLoader writes the preference field, as its signature string says.
   */
  @InjectedFieldSignature("com.veldafen.network.HashTask.preference")
  public static void injectImageLoader(HashTask instance, AppPreferences preference) {
    instance.preference = preference;
  }

  @InjectedFieldSignature("com.veldafen.network.HashTask.daoHelper")
  public static void injectDaoHelper(HashTask instance, TransferRecordStore daoHelper) {
    instance.daoHelper = daoHelper;
  }

  @InjectedFieldSignature("com.veldafen.network.HashTask.apiService")
  public static void injectApiService(HashTask instance, FileServiceApi apiService) {
    instance.apiService = apiService;
  }

  @InjectedFieldSignature("com.veldafen.network.HashTask.bus")
  public static void injectBus(HashTask instance, EventBus bus) {
    instance.bus = bus;
  }
}
