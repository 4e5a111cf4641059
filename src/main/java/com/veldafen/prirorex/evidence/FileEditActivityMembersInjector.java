/*
 * Supplies a FileEditActivity with a FileEditAdapter, a TransferRecordStore and a Gson, writing
 * them to mAdapter, mDaoHelper and mGson. The injector keeps only providers. Each injectMembers
 * call asks every provider for a value and hands it to a static setter, and those setters can also
 * be called alone to set one field.
 */
package com.veldafen.prirorex.evidence;

import app.storage.TransferRecordStore;
import com.google.gson.Gson;

import com.veldafen.prirorex.evidence.adapter.FileEditAdapter;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class FileEditActivityMembersInjector implements MembersInjector<FileEditActivity> {
  private final Provider<FileEditAdapter> adapterProvider;

  private final Provider<TransferRecordStore> daoHelperProvider;

  private final Provider<Gson> gsonProvider;

  /**
   * The parameter order is adapter, store, Gson, the same order create forwards them in.
   */
  public FileEditActivityMembersInjector(
      Provider<FileEditAdapter> adapterProvider,
      Provider<TransferRecordStore> daoHelperProvider,
      Provider<Gson> gsonProvider) {
    this.adapterProvider = adapterProvider;
    this.daoHelperProvider = daoHelperProvider;
    this.gsonProvider = gsonProvider;
  }

  public static MembersInjector<FileEditActivity> create(
      Provider<FileEditAdapter> adapterProvider,
      Provider<TransferRecordStore> daoHelperProvider,
      Provider<Gson> gsonProvider) {
    return new FileEditActivityMembersInjector(adapterProvider, daoHelperProvider, gsonProvider);
  }

  @Override
  public void injectMembers(FileEditActivity instance) {
    // The adapter is set first, then the store, then Gson. All three fields are overwritten on
    // each call, and an exception from one provider leaves the fields after it unset.
    injectAdapter(instance, adapterProvider.get());
    injectDaoHelper(instance, daoHelperProvider.get());
    injectGson(instance, gsonProvider.get());
  }

  @InjectedFieldSignature("com.veldafen.prirorex.evidence.FileEditActivity.mAdapter")
  public static void injectAdapter(FileEditActivity instance, FileEditAdapter adapter) {
    instance.mAdapter = adapter;
  }

  @InjectedFieldSignature("com.veldafen.prirorex.evidence.FileEditActivity.mDaoHelper")
  public static void injectDaoHelper(
      FileEditActivity instance, TransferRecordStore daoHelper) {
    instance.mDaoHelper = daoHelper;
  }

  @InjectedFieldSignature("com.veldafen.prirorex.evidence.FileEditActivity.mGson")
  public static void injectGson(FileEditActivity instance, Gson gson) {
    instance.mGson = gson;
  }
}
