/*
 * Builds FileEditAdapter instances for Dagger: the adapter is constructed from a Context, then its
 * Gson field is filled through FileEditAdapterMembersInjector.
 */
package com.veldafen.prirorex.evidence.adapter;

import android.content.Context;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FileEditAdapterFactory implements Factory<FileEditAdapter> {
  private final Provider<Context> contextProvider;

  private final Provider<Gson> gsonProvider;

  public FileEditAdapterFactory(Provider<Context> contextProvider,
      Provider<Gson> gsonProvider) {
    this.contextProvider = contextProvider;
    this.gsonProvider = gsonProvider;
  }

  public static FileEditAdapterFactory create(Provider<Context> contextProvider,
      Provider<Gson> gsonProvider) {
    return new FileEditAdapterFactory(contextProvider, gsonProvider);
  }

  public static FileEditAdapter newInstance(Context context) {
    return new FileEditAdapter(context);
  }

  @Override
  public FileEditAdapter get() {
    // Both providers are queried on every get, so each call yields a new adapter; whether they
    // share one Gson depends on how that provider is bound.
    FileEditAdapter instance= newInstance(contextProvider.get());
    FileEditAdapterMembersInjector.injectGson(instance, gsonProvider.get());
    return instance;
  }
}
