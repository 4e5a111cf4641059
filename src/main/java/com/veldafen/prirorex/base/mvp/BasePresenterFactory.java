/*
 * Dagger members injector for BasePresenter that holds one Provider for each injected field.
 * injectMembers takes a value from every provider and writes it into the matching presenter field,
 * and each static inject method writes exactly one field, so it can also be used alone. The
 * annotation on each inject method names the field it fills. create only wraps the six providers
 * in a new injector.
 */
package com.veldafen.prirorex.base.mvp;

import android.content.Context;

import com.veldafen.network.api.FileServiceApi;
import com.veldafen.network.api.FileTransferApi;
import com.veldafen.network.api.InstallApi;

import app.storage.TransferRecordStore;
import app.preferences.AppPreferences;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class BasePresenterFactory<V extends BaseMVPView> implements MembersInjector<BasePresenter<V>> {
    /**
     * Providers, not values, are stored; get() is called again for every presenter, so whether
     * presenters share instances depends on how each provider is scoped.
     */
    private final Provider<FileServiceApi> apiServiceProvider;
    private final Provider<FileTransferApi> uploadDownloadApiServiceProvider;
    private final Provider<InstallApi> agentApiServiceProvider;
    private final Provider<TransferRecordStore> daoHelperProvider;
    private final Provider<AppPreferences> preferenceProvider;
    private final Provider<Context> contextProvider;

    public BasePresenterFactory(Provider<FileServiceApi> apiServiceProvider, Provider<FileTransferApi> uploadDownloadApiServiceProvider, Provider<InstallApi> agentApiServiceProvider, Provider<TransferRecordStore> daoHelperProvider, Provider<AppPreferences> preferenceProvider, Provider<Context> contextProvider) {
        this.apiServiceProvider = apiServiceProvider;
        this.uploadDownloadApiServiceProvider = uploadDownloadApiServiceProvider;
        this.agentApiServiceProvider = agentApiServiceProvider;
        this.daoHelperProvider = daoHelperProvider;
        this.preferenceProvider = preferenceProvider;
        this.contextProvider = contextProvider;
    }

    /**
     * Generic in V so one factory shape serves presenters of any view type.
     */
    public static <V extends BaseMVPView> MembersInjector<BasePresenter<V>> create(Provider<FileServiceApi> apiServiceProvider, Provider<FileTransferApi> uploadDownloadApiServiceProvider, Provider<InstallApi> agentApiServiceProvider, Provider<TransferRecordStore> daoHelperProvider, Provider<AppPreferences> preferenceProvider, Provider<Context> contextProvider) {
        return new BasePresenterFactory<V>(apiServiceProvider, uploadDownloadApiServiceProvider, agentApiServiceProvider, daoHelperProvider, preferenceProvider, contextProvider);
    }

    @Override
    public void injectMembers(BasePresenter<V> instance) {
        // Fields are written in this order; if a provider throws, the fields after it stay unset
        // on that presenter.
        injectApiService(instance, apiServiceProvider.get());
        injectUploadDownloadApiService(instance, uploadDownloadApiServiceProvider.get());
        injectAgentApiService(instance, agentApiServiceProvider.get());
        injectDaoHelper(instance, daoHelperProvider.get());
        injectPreference(instance, preferenceProvider.get());
        injectContext(instance, contextProvider.get());
    }

    /**
     * Records the fully qualified field this method writes.
     */
    @InjectedFieldSignature("com.veldafen.prirorex.base.mvp.BasePresenter.mApiService")
    public static <V extends BaseMVPView> void injectApiService(BasePresenter<V> instance, FileServiceApi apiService) {
        // The field is protected, and this class shares BasePresenter's package, so it can write
        // it directly.
        instance.mApiService = apiService;
    }

    @InjectedFieldSignature("com.veldafen.prirorex.base.mvp.BasePresenter.mUploadDownloadApiService")
    public static <V extends BaseMVPView> void injectUploadDownloadApiService(BasePresenter<V> instance, FileTransferApi uploadDownloadApiService) {
        instance.mUploadDownloadApiService = uploadDownloadApiService;
    }

    @InjectedFieldSignature("com.veldafen.prirorex.base.mvp.BasePresenter.mAgentApiService")
    public static <V extends BaseMVPView> void injectAgentApiService(BasePresenter<V> instance, InstallApi agentApiService) {
        instance.mAgentApiService = agentApiService;
    }

    @InjectedFieldSignature("com.veldafen.prirorex.base.mvp.BasePresenter.mDaoHelper")
    public static <V extends BaseMVPView> void injectDaoHelper(BasePresenter<V> instance, TransferRecordStore daoHelper) {
        instance.mDaoHelper = daoHelper;
    }

    @InjectedFieldSignature("com.veldafen.prirorex.base.mvp.BasePresenter.mPreference")
    public static <V extends BaseMVPView> void injectPreference(BasePresenter<V> instance, AppPreferences preference) {
        instance.mPreference = preference;
    }

    @InjectedFieldSignature("com.veldafen.prirorex.base.mvp.BasePresenter.context")
    public static <V extends BaseMVPView> void injectContext(BasePresenter<V> instance, Context context) {
        // Same direct write for the context field as for the other fields above.
        instance.context = context;
    }
}
