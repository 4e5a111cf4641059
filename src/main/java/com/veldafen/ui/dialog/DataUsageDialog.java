/*
 * Shows a prompt that can't be cancelled, about data usage. Its text and buttons depend on whether
 * the signed-in account is primary. Callers use showTip, which drops dead activities and moves to
 * the main thread. createAndShow then records the account kind in a static flag, builds a fresh
 * dialog and fills in its message. The flag must be set before construction because initButtons
 * reads it from inside the constructor.
 */
package com.veldafen.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import app.media.util.UserAccountUtil;

import com.veldafen.prirorex.person.PurchasePackageActivity;
import com.veldafen.prirorex.yeahip.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import me.ralledor.fury.utils.MainThread;

/**
 * 描述 流量提示
 */
public class DataUsageDialog extends PromptDialog {

    /**
     * Type codes for showTip; any other value sets no message at all.
     */
    public static final int TYPE_INSUFFICIENT = 0;
    public static final int TYPE_NORMAL = 1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface DataUsageType {

    }

    /**
     * Most recently created dialog; every showTip call clears and replaces it, so it only ever
     * tracks the latest one.
     */
    private static DataUsageDialog instance;
    private static boolean primaryDataUsage;//是否主账号
    private Context context;

    private DataUsageDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        initButtons();
    }

    private void showInternal() {
        if (!instance.isShowing()) {
            super.show();
        }
    }

    @Override
    public void show() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showInternal();
        } else {
            MainThread.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    showInternal();
                }
            });
        }
    }

    private static void createAndShow(Context context, @DataUsageType int type, String message) {
        primaryDataUsage = UserAccountUtil.isPrimaryAccount(context);
        instance = new DataUsageDialog(context);
        if (type == TYPE_INSUFFICIENT) {
            // For a primary account the caller's message is always replaced. For a secondary
            // account it is kept unless null or empty, e.g. showTip(a, TYPE_INSUFFICIENT) passes
            // null and gets the generic insufficient text.
            if (primaryDataUsage) {
                //主账号流量不足
                message = context.getString(R.string.primary_data_usage_insufficient_tip);
            } else if (TextUtils.isEmpty(message)) {
                //子账号流量不足
                message = context.getString(R.string.data_usage_insufficient_tip);
            }
            instance.setMessage(message);
        } else if (type == TYPE_NORMAL) {
            //流量正常
            instance.setMessage(context.getString(R.string.data_usage_normal_tip));
        }
        // Goes through the overridden show, which is already on the main thread here and skips
        // showing while visible.
        instance.show();
    }

    public static void showTip(final Activity activity, final @DataUsageType int type) {
        showTip(activity, type, null);
    }

    public static void showTip(final Activity activity, final @DataUsageType int type, final String message) {
        // Does nothing for a null, finishing or (from API 17, where isDestroyed exists) destroyed
        // activity, since a dialog can't attach to it.
        if (activity == null || activity.isFinishing() || (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed())) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            instance = null;
            createAndShow(activity, type, message);
        } else {
            MainThread.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    instance = null;
                    createAndShow(activity, type, message);
                }
            });
        }
    }

    private void initButtons() {
        setCancelable(false);
        // Only primary accounts get a purchase action. Secondary accounts lose the negative button
        // and keep a positive one with no callback, which only dismisses.
        if (primaryDataUsage) {
            positiveView.setText(R.string.go_purchase_package);
            setPositiveButton(context.getString(R.string.go_purchase_package), new PositiveListener() {
                @Override
                public void onPositive() {
                    PurchasePackageActivity.launch(context);
                }
            });
        } else {
            negativeView.setVisibility(View.GONE);
        }
        checkView.setVisibility(View.GONE);
    }
}
