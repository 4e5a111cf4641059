/*
 * Fills the gson field of an existing FileEditAdapter, either from its provider through
 * injectMembers or directly through the static injectGson that FileEditAdapterFactory also calls.
 */
package com.veldafen.prirorex.evidence.adapter;

import com.google.gson.Gson;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class FileEditAdapterMembersInjector implements MembersInjector<FileEditAdapter> {
  private final Provider<Gson> gsonProvider;

  public FileEditAdapterMembersInjector(Provider<Gson> gsonProvider) {
    this.gsonProvider = gsonProvider;
  }

  public static MembersInjector<FileEditAdapter> create(
      Provider<Gson> gsonProvider) {
    return new FileEditAdapterMembersInjector(gsonProvider);
  }

  @Override
  public void injectMembers(FileEditAdapter instance) {
    injectGson(instance, gsonProvider.get());
  }

  @InjectedFieldSignature("com.veldafen.prirorex.evidence.adapter.FileEditAdapter.gson")
  public static void injectGson(FileEditAdapter instance, Gson mGson) {
    // The field is written directly, so FileEditAdapter must keep it visible within this package.
    instance.gson = mGson;
  }
}
