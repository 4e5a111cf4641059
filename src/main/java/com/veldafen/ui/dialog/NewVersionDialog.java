/*
 * Shows a prompt that can't be cancelled. Its positive button opens the agreement URL from app
 * preferences in a web view, and its negative button logs out to the login screen. showIfNeeded
 * drops dead activities and clears the static reference. Then, on the main thread, it creates a
 * fresh dialog that becomes the new instance before it is shown. Both buttons dismiss the dialog
 * after their action, through PromptDialog's click handling.
 */
package com.veldafen.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.View;

import app.media.util.AccountSession;
import app.preferences.AppPreferences;

import com.veldafen.prirorex.h5.PrirorexWebViewActivity;
import com.veldafen.prirorex.yeahip.R;

import me.ralledor.fury.utils.MainThread;

/**
 * 描述 弹框
 */

public class NewVersionDialog extends PromptDialog {

    public static final int VERSION_CODE = 376;
    private Context context;

    private NewVersionDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        initButtons();
    }

    private static NewVersionDialog instance;

    private static void createAndShow(Context context) {
        // Assigned before show so the static field refers to the latest dialog.
        NewVersionDialog dialog = new NewVersionDialog(context);
        instance = dialog;
        dialog.setMessage(context.getString(R.string.agreement_new_version_primary_tip));
        dialog.show();
    }

    private void showInternal() {
        if (!isShowing()) {
            super.show();
        }
    }

    @Override
    public void show() {
        // show may be called from any thread; off the main thread it is posted there, since
        // Android dialogs must be shown from the UI thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showInternal();
        } else {
            MainThread.runOnMainThread(() -> showInternal());
        }
    }


    public static void showIfNeeded(final Activity activity) {
        // No dialog for a null, finishing or, from API 17, destroyed activity.
        if (activity == null || activity.isFinishing() || (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed())) {
            return;
        }
        // Cleared on the calling thread before any posted creation runs, so until then instance
        // reads null.
        instance = null;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            createAndShow(activity);
        } else {
            MainThread.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    createAndShow(activity);
                }
            });
        }
    }

    private void initButtons() {
        setCancelable(false);
        // Together with setCancelable(false), this means neither back nor an outside touch closes
        // the dialog.
        setCanceledOnTouchOutside(false);
        this.setPositiveButton(context.getString(R.string.go_read_and_agree), () -> PrirorexWebViewActivity.launchSingleLogin(context,
                AppPreferences.getInstance(context).getAgreementUrl()));
        this.setNegativeButton(context.getString(R.string.cancel), () -> AccountSession.logoutToLogin(context));
        checkView.setVisibility(View.GONE);
    }
}
