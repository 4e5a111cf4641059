/*
 * Fills a ModifyUserNamePresenter with its dependencies for Dagger. The seven providers are
 * captured once, and each injectMembers call pulls one value from every provider. Six values go
 * through BasePresenterFactory's static setters for the fields the presenter inherits. The last
 * goes to the presenter's own mContext through injectContext. The constructor and create take the
 * providers in the same order, and two Context providers sit side by side, so swapping them would
 * give the base class and mContext each other's context.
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

public final class ModifyUserNamePresenter_MembersInjector
    implements MembersInjector<ModifyUserNamePresenter> {
  private final Provider<FileServiceApi> purchaseOrderApiProvider;

  private final Provider<FileTransferApi> checkOrderApiProvider;

  private final Provider<InstallApi> evidenceApiProvider;

  private final Provider<TransferRecordStore> daoHelperProvider;

  private final Provider<AppPreferences> packageApiProvider;

  private final Provider<Context> appContextProvider;

  /**
   * Separate from appContextProvider: this one feeds only the presenter's own mContext, not the
   * inherited context.
   */
  private final Provider<Context> presenterContextProvider;

  public ModifyUserNamePresenter_MembersInjector(
      Provider<FileServiceApi> purchaseOrderApiProvider,
      Provider<FileTransferApi> checkOrderApiProvider,
      Provider<InstallApi> evidenceApiProvider,
      Provider<TransferRecordStore> daoHelperProvider,
      Provider<AppPreferences> packageApiProvider,
      Provider<Context> appContextProvider,
      Provider<Context> presenterContextProvider) {
    this.purchaseOrderApiProvider = purchaseOrderApiProvider;
    this.checkOrderApiProvider = checkOrderApiProvider;
    this.evidenceApiProvider = evidenceApiProvider;
    this.daoHelperProvider = daoHelperProvider;
    this.packageApiProvider = packageApiProvider;
    this.appContextProvider = appContextProvider;
    this.presenterContextProvider = presenterContextProvider;
  }

  /**
   * Static factory with the same effect as the constructor; it keeps no cache, so each call builds
   * a new injector.
   */
  public static MembersInjector<ModifyUserNamePresenter> create(
      Provider<FileServiceApi> purchaseOrderApiProvider,
      Provider<FileTransferApi> checkOrderApiProvider,
      Provider<InstallApi> evidenceApiProvider,
      Provider<TransferRecordStore> daoHelperProvider,
      Provider<AppPreferences> packageApiProvider,
      Provider<Context> appContextProvider,
      Provider<Context> presenterContextProvider) {
    return new ModifyUserNamePresenter_MembersInjector(
        purchaseOrderApiProvider,
        checkOrderApiProvider,
        evidenceApiProvider,
        daoHelperProvider,
        packageApiProvider,
        appContextProvider,
        presenterContextProvider);
  }

  @Override
  public void injectMembers(ModifyUserNamePresenter instance) {
    // Inherited fields are set first and the subclass field last. get() is called on every
    // injection, so whether instances are shared depends on each provider's scope.
    BasePresenterFactory.injectApiService(instance, purchaseOrderApiProvider.get());
    BasePresenterFactory.injectUploadDownloadApiService(instance, checkOrderApiProvider.get());
    BasePresenterFactory.injectAgentApiService(instance, evidenceApiProvider.get());
    BasePresenterFactory.injectDaoHelper(instance, daoHelperProvider.get());
    BasePresenterFactory.injectPreference(instance, packageApiProvider.get());
    BasePresenterFactory.injectContext(instance, appContextProvider.get());
    injectContext(instance, presenterContextProvider.get());
  }

  @InjectedFieldSignature("com.veldafen.prirorex.person.presenter.ModifyUserNamePresenter.mContext")
  public static void injectContext(ModifyUserNamePresenter instance, Context context) {
    instance.mContext = context;
  }
}
