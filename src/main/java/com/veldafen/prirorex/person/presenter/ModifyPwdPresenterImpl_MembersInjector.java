/*
 * Dagger members injector that fills a ModifyPwdPresenterImpl's dependencies from seven providers.
 * create and the constructor only store the providers. injectMembers asks each provider for a
 * value and passes the first six to BasePresenterFactory setters for inherited fields, and the
 * seventh to injectContext2 for the presenter's own mContext. Two separate Context providers are
 * kept, so the base context and mContext can differ.
 */
package com.veldafen.prirorex.person.presenter;

import android.content.Context;

import com.veldafen.prirorex.base.mvp.BasePresenterFactory;
import com.veldafen.network.api.FileServiceApi;
import com.veldafen.network.api.FileTransferApi;
import com.veldafen.network.api.InstallApi;

import app.storage.TransferRecordStore;
import app.preferences.AppPreferences;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class ModifyPwdPresenterImpl_MembersInjector
        implements MembersInjector<ModifyPwdPresenterImpl> {
  /**
   * Each provider feeds exactly one setter in injectMembers; when adding or changing a dependency,
   * check that pairing rather than the field name.
   */
  private final Provider<FileServiceApi> apiProvider;
  private final Provider<FileTransferApi> cacheProvider;
  private final Provider<InstallApi> networkProvider;
  private final Provider<TransferRecordStore> accountProvider;
  private final Provider<AppPreferences> storageProvider;
  private final Provider<Context> appContextProvider;
  private final Provider<Context> presenterContextProvider;

  public ModifyPwdPresenterImpl_MembersInjector(
      Provider<FileServiceApi> apiProvider,
      Provider<FileTransferApi> cacheProvider,
      Provider<InstallApi> networkProvider,
      Provider<TransferRecordStore> accountProvider,
      Provider<AppPreferences> storageProvider,
      Provider<Context> appContextProvider,
      Provider<Context> presenterContextProvider) {
    this.apiProvider = apiProvider;
    this.cacheProvider = cacheProvider;
    this.networkProvider = networkProvider;
    this.accountProvider = accountProvider;
    this.storageProvider = storageProvider;
    this.appContextProvider = appContextProvider;
    this.presenterContextProvider = presenterContextProvider;
  }

  /**
   * Arguments are passed in order, and two of them share the Context type, so swapping those two
   * would still compile but would put each context in the other field.
   */
  public static MembersInjector<ModifyPwdPresenterImpl> create(
      Provider<FileServiceApi> apiProvider,
      Provider<FileTransferApi> cacheProvider,
      Provider<InstallApi> networkProvider,
      Provider<TransferRecordStore> accountProvider,
      Provider<AppPreferences> storageProvider,
      Provider<Context> appContextProvider,
      Provider<Context> presenterContextProvider) {
    return new ModifyPwdPresenterImpl_MembersInjector(
        apiProvider,
        cacheProvider,
        networkProvider,
        accountProvider,
        storageProvider,
        appContextProvider,
        presenterContextProvider);
  }

  @Override
  public void injectMembers(ModifyPwdPresenterImpl instance) {
    // get() is called once per injection, so an unscoped provider may supply a new instance each
    // time; the base fields are set before mContext.
    BasePresenterFactory.injectApiService(instance, apiProvider.get());
    BasePresenterFactory.injectUploadDownloadApiService(instance, cacheProvider.get());
    BasePresenterFactory.injectAgentApiService(instance, networkProvider.get());
    BasePresenterFactory.injectDaoHelper(instance, accountProvider.get());
    BasePresenterFactory.injectPreference(instance, storageProvider.get());
    BasePresenterFactory.injectContext(instance, appContextProvider.get());
    injectContext2(instance, presenterContextProvider.get());
  }

  /**
   * The annotation names the field this setter writes; keep it in step with that field's name.
   */
  @InjectedFieldSignature("com.veldafen.prirorex.person.presenter.ModifyPwdPresenterImpl.mContext")
  public static void injectContext2(ModifyPwdPresenterImpl instance, Context context) {
    // A direct field write, which works because mContext is package-private and this class is in
    // the same package.
    instance.mContext = context;
  }
}
