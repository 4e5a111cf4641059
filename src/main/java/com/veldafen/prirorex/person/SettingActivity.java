/*
 * Settings screen. onCreate loads the layout, injects the float window manager and record store,
 * looks up the rows and fills them from stateHelper and the current account. Every row click
 * passes through onClick, which wraps the activity, the View and a JoinPoint in a
 * SettingClickAdvice for LogAndDebounceAspect; when the advice proceeds, the static handleClick
 * dispatches by view id. The fingerprint switch opens an authentication screen for a result, and
 * onActivityResult decides the final switch state and stored flag. The about and customer-service
 * rows ask the presenter for a config, and showConfig opens its URL in a web view.
 */
package com.veldafen.prirorex.person;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import app.aop.DebounceExempt;
import app.aop.LogAndDebounceAspect;
import app.cache.CacheManager;
import app.fingerprint.FingerprintAuthenticator;
import app.media.util.NotificationHelper;
import app.media.util.TransferSync;
import app.storage.StoragePaths;
import app.storage.TransferRecordStore;
import app.ui.dialog.ToolDialog;
import app.ui.dialog.ToolItem;

import com.veldafen.prirorex.PrirorexApplicationLike;
import com.veldafen.prirorex.base.BaseActivity;
import com.veldafen.prirorex.data.SysConfigResult;
import com.veldafen.prirorex.data.dao.LoginAccount;
import com.veldafen.prirorex.evidence.contract.SysConfigContract;
import com.veldafen.prirorex.evidence.presenter.SysConfigPresenter;
import com.veldafen.prirorex.fingerprint.FingerprintAuthenticateActivity;
import com.veldafen.prirorex.h5.PrirorexWebViewActivity;
import com.veldafen.prirorex.update.CheckUpdateActivity;
import com.veldafen.prirorex.yeahip.R;
import com.veldafen.ui.LinearView;
import com.veldafen.ui.SwitchButton;
import com.veldafen.ui.dialog.PromptDialog;
import com.veldafen.ui.floatview.FloatWindowManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;

import javax.inject.Inject;

import me.ralledor.fury.utils.DeviceUtils;
import me.ralledor.fury.utils.FileSizeUtils;
import me.ralledor.fury.utils.FileUtils;
import me.ralledor.fury.utils.LogUtils;

public class SettingActivity extends BaseActivity<SysConfigContract.SysConfigView, SysConfigContract.SysConfigPresenter> implements SysConfigContract.SysConfigView {

    /**
     * Request codes that onActivityResult uses to tell which launched screen returned;
     * REQUEST_NEW_VERSION is passed to CheckUpdateActivity.
     */
    private static final int REQUEST_FINGERPRINT_ENABLE = 7002;
    private static final int REQUEST_FINGERPRINT_DISABLE = 7003;
    private static final int REQUEST_NEW_VERSION = 7004;

    // Static join point describing onClick, handed to the click aspect
    private static JoinPoint.StaticPart onClickStaticPart = null;

    private LinearView wifiView;
    private LinearView gestureView;
    private LinearView screenshotView;
    private LinearView toolView;
    private LinearView labelView;
    private LinearView cacheView;
    private LinearView customServiceView;
    private LinearView updateView;
    private LinearView aboutView;
    private LinearView fingerprintView;

    /**
     * Created in initViews; refreshSettingsView reads it, so it has to exist before that method
     * first runs.
     */
    private FingerprintAuthenticator fingerprintHelper;

    /**
     * Null until the Dagger inject call in onCreate assigns it through SettingActivityInjector.
     */
    @Inject
    public FloatWindowManager floatViewManager;
    @Inject
    public TransferRecordStore daoHelper;

    static {
        // Runs once when the class loads, so onClickStaticPart is set before any onClick can build
        // a JoinPoint from it.
        initJoinPoints();
    }

    /**
     * Builds the static join-point part describing execution of onClick(View v) returning void;
     * onClick pairs it with the current instance and View for each click.
     */
    private static void initJoinPoints() {
        Factory factory;
        onClickStaticPart = (factory = new Factory("SettingActivity.java", SettingActivity.class))
                .makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.veldafen.prirorex.person.SettingActivity", "android.view.View", "v", "", "void"),
                209);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout must be set before onPostSetContent calls findViewById, and
        // both injection and initViews must finish before refreshSettingsView uses daoHelper and
        // fingerprintHelper.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        PrirorexApplicationLike.getDaggerComponent().inject(this);
        onPostSetContent();
        initViews();
        refreshSettingsView();
    }

    private void initViews() {
        fingerprintHelper = new FingerprintAuthenticator(this);
    }

    @Override
    protected void onPostSetContent() {
        super.onPostSetContent();

        // Each lookup is cast to LinearView, so every id here must refer to a LinearView in
        // activity_setting.
        wifiView = (LinearView) findViewById(R.id.linear_wifi);
        gestureView = (LinearView) findViewById(R.id.linear_gesture);
        screenshotView = (LinearView) findViewById(R.id.linear_screenshot);
        toolView = (LinearView) findViewById(R.id.linear_tool);
        labelView = (LinearView) findViewById(R.id.linear_label);
        cacheView = (LinearView) findViewById(R.id.linear_cache);
        customServiceView = (LinearView) findViewById(R.id.linear_custom_service);
        updateView = (LinearView) findViewById(R.id.linear_update);
        aboutView = (LinearView) findViewById(R.id.linear_about);
        fingerprintView = (LinearView) findViewById(R.id.linear_fingerprint);

        // The activity is the click listener for nine row fields plus the version row.
        // fingerprintView gets no click listener; its switch listener is attached in
        // refreshSettingsView.
        wifiView.setOnClickListener(this);
        gestureView.setOnClickListener(this);
        screenshotView.setOnClickListener(this);
        toolView.setOnClickListener(this);
        labelView.setOnClickListener(this);
        cacheView.setOnClickListener(this);
        customServiceView.setOnClickListener(this);
        updateView.setOnClickListener(this);
        aboutView.setOnClickListener(this);
        findViewById(R.id.linear_version).setOnClickListener(this);
    }

    /**
     * Offers three choices (float window, notification, close) and stores the chosen position as
     * the tool mode, which refreshSettingsView maps back to a label.
     */
    private void showToolDialog() {
        ArrayList<ToolItem> toolItems = new ArrayList<>();
        toolItems.add(new ToolItem(0, getString(R.string.setting_tool_show_float)));
        toolItems.add(new ToolItem(1, getString(R.string.setting_tool_show_notify)));
        toolItems.add(new ToolItem(2, getString(R.string.setting_close)));

        ToolDialog dialog = new ToolDialog(this);
        dialog.setItems(toolItems);
        dialog.setListener(new ToolDialog.OnToolItemSelectedListener() {
            @Override
            public void onToolItemSelected(int position) {
                // The position is saved as-is before the branches run. Example: choosing position
                // 1 stores 1, shows the quick-entry notification and disables float 1000; the
                // refresh below then labels the row with setting_tool_show_notify.
                stateHelper.setFastBar1(position);
                if (position == 0) {
                    floatViewManager.setFloatEnabled(1000, true);
                    NotificationHelper.cancelNotification(SettingActivity.this, 1001);
                } else if (position == 1) {
                    NotificationHelper.showQuickEntryNotification(SettingActivity.this);
                    floatViewManager.setFloatEnabled(1000, false);
                } else {
                    floatViewManager.setFloatEnabled(1000, false);
                    NotificationHelper.cancelNotification(SettingActivity.this, 1001);
                }
                refreshSettingsView();
            }
        });
        dialog.show();
    }

    private void showClearCacheDialog() {
        new PromptDialog(this).setMessage(getString(R.string.setting_cache_tip))
                .setPositiveListener(new PromptDialog.PositiveListener() {
                    @Override
                    public void onPositive() {
                        FileUtils.deleteRecursively(StoragePaths.logDirectory(""));
                        CacheManager.getInstance().clearCache(SettingActivity.this);
                        cacheView.setValue(FileSizeUtils.formatSize(0L));
                    }
                }).show();
    }

    /**
     * Called from onCreate and again after a tool choice. It pushes stored state into each row and
     * attaches the switch listeners.
     */
    private void refreshSettingsView() {
        wifiView.setSwitchState(stateHelper.isUploadAndDownloadInWifi());
        wifiView.setSwitchListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                stateHelper.setUploadAndDownloadInWifi(isChecked);
                // Checking "Wi-Fi only" pauses transfers; unchecking it starts them again through
                // initTransfers.
                if (isChecked) {
                    TransferSync.pauseTransfers(SettingActivity.this);
                } else {
                    TransferSync.initTransfers(SettingActivity.this);
                }
            }
        });

        int toolMode = stateHelper.getFastBar1();
        // Maps the stored mode to a label: 2 gives setting_close, 1 gives
        // setting_tool_show_notify, and 0 or any other value gives setting_tool_show_float.
        String toolText = getString(toolMode == 2 ? R.string.setting_close :
                toolMode == 1 ? R.string.setting_tool_show_notify : R.string.setting_tool_show_float);
        toolView.setValue(toolText);

        String logPath = StoragePaths.logDirectory("");
        // The cache row reports the size of the log directory only, formatted for display.
        cacheView.setValue(FileSizeUtils.formatSize(FileUtils.getFileSize(logPath)));

        if (stateHelper.hasNewVersion()) {
            updateView.setValue(getString(R.string.setting_has_update));
        } else {
            updateView.setValue("");
        }

        boolean isFingerprintSupported = fingerprintHelper.isFingerprintSupported();
        // Devices without fingerprint support hide the row, but its switch state and listener are
        // still set below.
        fingerprintView.setVisibility(isFingerprintSupported ? View.VISIBLE : View.GONE);

        LoginAccount account = daoHelper.getCurrentAccount();
        // The switch shows on only when the system reports an enrolled, secure fingerprint and the
        // current account has the fingerprint flag set.
        boolean isOpened = fingerprintHelper.isEnrolledAndSecure() && account.getHasSetFingerprint();
        fingerprintView.setSwitchState(isOpened);
        fingerprintView.setSwitchListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                if (isChecked) {    // 开启指纹
                    // The switch is reset to off at once. It turns on only in onActivityResult,
                    // after authentication succeeds.
                    fingerprintView.setSwitchState(false);
                    if (fingerprintHelper.isEnrolledAndSecure()) {
                        FingerprintAuthenticateActivity.startForResult(SettingActivity.this, REQUEST_FINGERPRINT_ENABLE);
                    } else {
                        showToast(R.string.please_set_system_fingerprint_first);

                        // If no system fingerprint is set up, the user is sent to the system
                        // settings. On a manufacturer matching "HUAWEI" (case-insensitive), the
                        // fingerprint settings activity is opened directly instead.
                        String settingsPackageName = "com.android.settings";
                        String settingsClassName = "com.android.settings.Settings";
                        if ("HUAWEI".equalsIgnoreCase(DeviceUtils.getManufacturer())) {
                            settingsClassName = "com.android.settings.fingerprint.FingerprintSettingsActivity";
                        }

                        Intent intent = new Intent();
                        intent.setClassName(settingsPackageName, settingsClassName);

                        // A SecurityException or a missing settings screen is logged, and the
                        // user stays on this screen.
                        try {
                            startActivity(intent);
                        } catch (SecurityException | ActivityNotFoundException e) {
                            LogUtils.logMessage("finger setting", e.getMessage());
                        }
                    }
                } else {    // 关闭指纹
                    // Turning the switch off also needs authentication. If authentication does not
                    // succeed, onActivityResult switches it back on.
                    FingerprintAuthenticateActivity.startForResult(SettingActivity.this, REQUEST_FINGERPRINT_DISABLE);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FINGERPRINT_ENABLE) {
            if (resultCode != Activity.RESULT_OK) {
                fingerprintView.setSwitchState(false);
                daoHelper.setFingerprintEnabled(false);
                return;
            }
            if (data != null && data.getBooleanExtra("fingerprint_authenticate_result", false)) {
                fingerprintView.setSwitchState(true);
                daoHelper.setFingerprintEnabled(true);
            } else {
                fingerprintView.setSwitchState(false);
                daoHelper.setFingerprintEnabled(false);
            }
        } else if (requestCode == REQUEST_FINGERPRINT_DISABLE) {
            if (resultCode != Activity.RESULT_OK) {
                fingerprintView.setSwitchState(true);
                daoHelper.setFingerprintEnabled(true);
                return;
            }
            if (data != null && data.getBooleanExtra("fingerprint_authenticate_result", false)) {
                fingerprintView.setSwitchState(false);
                daoHelper.setFingerprintEnabled(false);
            } else {
                fingerprintView.setSwitchState(true);
                daoHelper.setFingerprintEnabled(true);
            }
        } else if (requestCode == REQUEST_NEW_VERSION && resultCode == Activity.RESULT_OK) {
           showToast(R.string.new_version);
        }
    }

    // The click goes through the aspect's around advice; the handling itself is in handleClick
    @DebounceExempt(ids={R.id.linear_tool})
    @Override
    public void onClick(View v) {
        try {
            // The JoinPoint uses this activity as both the executing object and the target, with v
            // as its only argument. The state array order must match the casts in
            // SettingClickAdvice.run.
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            LogAndDebounceAspect aspect = LogAndDebounceAspect.aspectOf();
            Object[] state = {this, v, joinPoint};
            aspect.aroundClick(new SettingClickAdvice(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any throwable from the aspect, checked or not, is rethrown unchanged instead of
            // being wrapped.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Static so that the advice closure can call it with the activity passed in. It first runs the
     * base class click handling, then dispatches by view id; an id not listed gets only the base
     * handling.
     */
    static final void handleClick(SettingActivity activity, View v, JoinPoint joinPoint) {
        activity.callSuperOnClick(v);
        int id = v.getId();
        if (id == R.id.linear_tool) {
            // Above API 24, the tool dialog needs overlay permission; without it, the permission
            // dialog is shown instead. At API 24 and below, the dialog opens directly.
            if (Build.VERSION.SDK_INT > 24) {
                if (Settings.canDrawOverlays(activity)) {
                    activity.showToolDialog();
                } else {
                    activity.showPermissionDialogAndFinish(R.string.alert_window_premission_request_message, false);
                }
            } else {
                activity.showToolDialog();
            }
        } else if (id == R.id.linear_gesture) {
            GestureSettingActivity.start(activity);
        } else if (id == R.id.linear_screenshot) {
            ScreenshotSettingActivity.start(activity);
        } else if (id == R.id.linear_label) {
            LabelActivity.start(activity);
        } else if (id == R.id.linear_cache) {
            activity.showClearCacheDialog();
        } else if (id == R.id.linear_update) {
            CheckUpdateActivity.startCheckForResult(activity, true, REQUEST_NEW_VERSION);
        } else if (id == R.id.linear_about) {
            // These two rows only request a config by key; the answer arrives later in showConfig,
            // which opens its URL.
            activity.presenter.fetchConfig("about");
        } else if (id == R.id.linear_custom_service) {
            activity.presenter.fetchConfig("customer_service");
        } else if (id == R.id.linear_version) {
            AboutActivity.launch(activity);
        }
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    @Override
    public SysConfigContract.SysConfigPresenter createPresenter() {
        return new SysConfigPresenter();
    }
    
    @Override
    public void showConfig(SysConfigResult.Config config) {
        // A null config or an empty URL is ignored, and nothing opens.
        if (config != null && !TextUtils.isEmpty(config.getUrl())) {
            PrirorexWebViewActivity.launch(this, config.getUrl());
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of erasure, the cast to T is unchecked, so a checked throwable escapes without a
        // throws clause. The method never returns, and its RuntimeException return type lets
        // callers write "throw sneakyThrow(...)".
        throw (T) thrown;
    }

    private void callSuperOnClick(View view) {
        // Lets the static handleClick reach BaseActivity's onClick, which it cannot call through
        // super itself.
        super.onClick(view);
    }
}
