/*
 * Builds LabelListPresenterImpl instances for Dagger: get creates the object with its empty
 * constructor, then sets context and apiService through the members injector. It takes a fresh
 * value from each provider on every call.
 */
package com.veldafen.prirorex.search.presenter;

import android.content.Context;

import com.veldafen.network.api.FileServiceApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LabelListPresenterImpl_Factory implements Factory<LabelListPresenterImpl> {
  private final Provider<Context> contextProvider;
  private final Provider<FileServiceApi> apiServiceProvider;

  public LabelListPresenterImpl_Factory(
      Provider<Context> contextProvider, Provider<FileServiceApi> apiServiceProvider) {
    this.contextProvider = contextProvider;
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public LabelListPresenterImpl get() {
    // Injection has to follow construction because the constructor takes no arguments; a caller
    // that uses newInstance alone gets a presenter whose context and apiService are still null.
    LabelListPresenterImpl instance = newInstance();
    LabelListPresenterImpl_MembersInjector.injectContext(instance, contextProvider.get());
    LabelListPresenterImpl_MembersInjector.injectApiService(instance, apiServiceProvider.get());
    return instance;
  }

  public static LabelListPresenterImpl_Factory create(
      Provider<Context> contextProvider, Provider<FileServiceApi> apiServiceProvider) {
    return new LabelListPresenterImpl_Factory(contextProvider, apiServiceProvider);
  }

  public static LabelListPresenterImpl newInstance() {
    return new LabelListPresenterImpl();
  }
}
