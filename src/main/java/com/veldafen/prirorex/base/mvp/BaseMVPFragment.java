/*
 * Fragment base for the MVP pattern. onCreate creates the presenter and attaches this fragment as
 * its view; onDestroy closes any open progress dialog and detaches it. Toasts and progress dialogs
 * are skipped when the fragment has no activity, the activity is finishing or the fragment is not
 * added, and at most one dialog reference is kept. The loading-overlay methods are left to
 * subclasses such as BaseToolbarFragment.
 */
package com.veldafen.prirorex.base.mvp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import widget.dialog.core.view.progress.LoadingDialog;

import me.ralledor.fury.utils.ToastUtils;

public abstract class BaseMVPFragment<V extends BaseMVPView, P extends BasePresenter<V>> extends Fragment implements BaseMVPView {
    protected static final String TAG = "BaseMVPFragment";

    /**
     * Null when createPresenter returns null; attach and detach are then skipped.
     */
    public P presenter;

    private LoadingDialog progressDialog;

    /**
     * 创建presenter
     *
     * @return presenter
     */
    public abstract P createPresenter();

    @Override
    public void showToast(String message) {
        // The isAdded check matters for the resource forms, since getString on a fragment that is
        // not added throws.
        if (getActivity() == null || getActivity().isFinishing() || !isAdded())
            return;
        ToastUtils.showShort(getActivity(), message);
    }

    @Override
    public void showToast(@StringRes int stringId) {
        if (getActivity() == null || getActivity().isFinishing() || !isAdded())
            return;
        showToast(getString(stringId));
    }

    @Override
    public void showProgressDialog(@StringRes int stringId) {
        if (getActivity() == null || getActivity().isFinishing() || !isAdded())
            return;
        showProgressDialog(getString(stringId));
    }

    @Override
    public void showProgressDialog(String message) {
        if (getActivity() == null || getActivity().isFinishing() || !isAdded())
            return;
        // Each call closes and replaces the stored dialog. Only the latest one is closed by
        // dismissProgressDialog.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        // The dialog belongs to the host activity, not to the fragment.
        progressDialog = new LoadingDialog(getActivity(), 2);
        progressDialog.cancelable(false).message(message).show();
    }

    @SuppressLint("CheckResult")
    @Override
    public void dismissProgressDialog() {

        // The consumer runs on the main thread and closes whichever dialog is stored when it runs.
        Flowable.just(Integer.valueOf(1))
                .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer a) throws Exception {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                });
    }

    @Override
    public Context getContext() {
        // The host activity, or null once the fragment is detached.
        return getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in Fragment.onCreate, before onCreateView, so the presenter exists when
        // initViews runs. The subclass must implement V for the cast to hold.
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView((V) this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closed here so a dialog still showing does not outlive the fragment.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        if (presenter != null) {
            // After this, the presenter's isViewAttached returns false.
            presenter.detachView();
        }
    }


}
