/*
 * Sets the two injected fields of LabelListPresenterImpl, context and apiService, from Dagger
 * providers. injectMembers asks each provider for a value in turn. The static helpers let the
 * factory set the same fields on an instance it has just built.
 */
package com.veldafen.prirorex.search.presenter;

import android.content.Context;

import com.veldafen.network.api.FileServiceApi;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class LabelListPresenterImpl_MembersInjector
    implements MembersInjector<LabelListPresenterImpl> {
  private final Provider<Context> contextProvider;
  private final Provider<FileServiceApi> apiServiceProvider;

  public LabelListPresenterImpl_MembersInjector(
      Provider<Context> contextProvider, Provider<FileServiceApi> apiServiceProvider) {
    this.contextProvider = contextProvider;
    this.apiServiceProvider = apiServiceProvider;
  }

  public static MembersInjector<LabelListPresenterImpl> create(
      Provider<Context> contextProvider, Provider<FileServiceApi> apiServiceProvider) {
    return new LabelListPresenterImpl_MembersInjector(contextProvider, apiServiceProvider);
  }

  @Override
  public void injectMembers(LabelListPresenterImpl instance) {
    injectContext(instance, contextProvider.get());
    injectApiService(instance, apiServiceProvider.get());
  }

  /**
   * Assigns the field directly, so context must stay visible to this class's package for this to
   * work.
   */
  @InjectedFieldSignature("com.veldafen.prirorex.search.presenter.LabelListPresenterImpl.context")
  public static void injectContext(LabelListPresenterImpl instance, Context context) {
    instance.context = context;
  }

  /**
   * Same direct assignment as injectContext, for the API service the presenter uses in loadPage.
   */
  @InjectedFieldSignature("com.veldafen.prirorex.search.presenter.LabelListPresenterImpl.apiService")
  public static void injectApiService(LabelListPresenterImpl instance, FileServiceApi apiService) {
    instance.apiService = apiService;
  }
}
