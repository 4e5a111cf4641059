/*
 * Activity base for the MVP pattern. onCreate creates the presenter and attaches this activity as
 * its view; onDestroy closes any open progress dialog and detaches the presenter. It implements
 * the toast and progress-dialog parts of BaseMVPView, skipping them once the activity is
 * finishing, and keeps one progress dialog reference at a time. The loading-overlay methods are
 * left to subclasses.
 */
package com.veldafen.prirorex.base.mvp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import widget.dialog.core.view.progress.LoadingDialog;

import me.ralledor.fury.utils.ToastUtils;

public abstract class BaseMVPActivity<V extends BaseMVPView, P extends BasePresenter<V>> extends AppCompatActivity implements BaseMVPView {
    protected static final String TAG = "BaseMVPActivity";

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
        if (isFinishing())
            return;
        // The application context is used, so the toast does not reference this activity.
        ToastUtils.showShort(getApplicationContext(), message);
    }

    @Override
    public void showToast(@StringRes int stringId) {
        if (isFinishing())
            return;
        showToast(getString(stringId));
    }

    @Override
    public void showProgressDialog(@StringRes int stringId) {
        if (isFinishing())
            return;
        showProgressDialog(getString(stringId));
    }

    @Override
    public void showProgressDialog(String message) {
        if (isFinishing())
            return;
        // Each call closes any dialog still showing, then creates a new one and keeps its
        // reference for dismissProgressDialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = new LoadingDialog(this, 2);
        // Not cancelable, so the user cannot close it; only dismissProgressDialog, a later
        // showProgressDialog or onDestroy close it.
        progressDialog.cancelable(false).message(message).show();
    }

    @SuppressLint("CheckResult")
    @Override
    public void dismissProgressDialog() {

        // The consumer runs on the main thread and reads progressDialog at that moment, so it
        // closes whichever dialog is stored then.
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
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created after super.onCreate, so subclass code after its own super call already has the
        // presenter. The unchecked cast requires the subclass to implement V.
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView((V) this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // closed first.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (presenter != null) {
            // After this, the presenter's isViewAttached returns false.
            presenter.detachView();
        }
    }


}
