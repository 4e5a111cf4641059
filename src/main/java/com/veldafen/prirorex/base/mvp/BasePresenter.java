/*
 * Presenter base that the application's Dagger component fills with network APIs, a transfer
 * record store, preferences and a Context during construction. It holds its view between
 * attachView and detachView. view is null after detachView, so subclasses should check
 * isViewAttached before using it.
 */
package com.veldafen.prirorex.base.mvp;

import android.content.Context;

import com.veldafen.prirorex.PrirorexApplicationLike;
import com.veldafen.network.api.FileServiceApi;
import com.veldafen.network.api.FileTransferApi;
import com.veldafen.network.api.InstallApi;

import app.storage.TransferRecordStore;
import app.preferences.AppPreferences;

import javax.inject.Inject;

public class BasePresenter<V extends BaseMVPView> {
    @Inject
    protected FileServiceApi mApiService;
    @Inject
    protected InstallApi mAgentApiService;
    @Inject
    protected FileTransferApi mUploadDownloadApiService;

    @Inject
    protected TransferRecordStore mDaoHelper;

    @Inject
    protected AppPreferences mPreference;
    @Inject
    protected Context context;
    /**
     * Set by attachView and cleared by detachView; the MVP base classes call these in onCreate and
     * onDestroy.
     */
    public V view;

    public BasePresenter() {
        // Injection runs in the base constructor, so injected fields are set before a subclass
        // constructor body runs. The cast erases V to match the component's inject method.
        PrirorexApplicationLike.getDaggerComponent().inject((BasePresenter<BaseMVPView>) (BasePresenter) this);
    }

    public void attachView(V view) {
        this.view = view;
    }

    public boolean isViewAttached() {
        return view != null;
    }

    public void detachView() {
        this.view = null;
    }

}
