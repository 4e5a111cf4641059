/*
 * Runtime permission helpers for the activities built on top of this class. Each check…Permission
 * method handles one permission group on API 23 and later. It returns true when the permission is
 * already held; otherwise it requests it under its own code and returns false.
 * onRequestPermissionsResult later maps that code to a per-group callback that subclasses
 * override. showPermissionDialog prompts the user and can send them to a settings screen,
 * recording that in settingsPending, which each check…Permission method clears.
 */
package com.veldafen.prirorex.base;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import com.veldafen.prirorex.base.mvp.BaseMVPActivity;
import com.veldafen.prirorex.base.mvp.BaseMVPView;
import com.veldafen.prirorex.base.mvp.BasePresenter;
import com.veldafen.prirorex.yeahip.R;
import com.veldafen.ui.dialog.PromptDialog;

public abstract class RequestPermissionActivity<V extends BaseMVPView, P extends BasePresenter<V>>
    extends BaseMVPActivity<V, P> {

    /**
     * Distinct codes let onRequestPermissionsResult route each result to its own callback.
     */
    private final int phoneStateRequestCode = 0x1000;//电话状态
    private final int storageRequestCode = 0x1001;
    private final int locationRequestCode = 0x1002;
    private final int cameraRequestCode = 0x1003;
    private final int audioRequestCode = 0x1004;
    private final int callRequestCode = 0x1005;//电话权限
    /**
     * Set to true when the user picks the settings button, and reset to false at the start of each
     * check…Permission call.
     */
    public boolean settingsPending = true;

    public void showPermissionDialog(@StringRes int permission, PromptDialog.NegativeListener negativeListener) {
        // The dialog cannot be dismissed or cancelled by touching outside, so it closes through
        // its buttons. What the negative button does is left to the caller's listener.
        new PromptDialog(this)
            .setTitleText(getString(R.string.request_permission))
            .setMessage(getString(permission))
            .setMessageGravity(3)
            .setDismissible(false)
            .setCanceledOutside(false)
            .setNegativeListener(negativeListener)
            .setPositiveButton(getString(R.string.go_to_set), new PromptDialog.PositiveListener() {
                @Override
                public void onPositive() {
                    settingsPending = true;
                    openPermissionSettings(RequestPermissionActivity.this);
                }
            }).show();
    }

    public void showPermissionDialogAndFinish(@StringRes int permission, final boolean finishAfterCancel) {
        showPermissionDialog(permission, new PromptDialog.NegativeListener() {
            @Override
            public void onNegative() {
                // With finishAfterCancel false, cancelling only closes the dialog and the screen
                // stays open.
                if (finishAfterCancel)
                    finish();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Every entry must be granted, and an empty grantResults array leaves the result true. For
        // example, grantResults {GRANTED, DENIED} for the storage code gives
        // onStoragePermissionResult(false).
        boolean grantResult = true;
        for (int res : grantResults) {
            if (res != PERMISSION_GRANTED) {
                grantResult = false;
                break;
            }
        }
        // Request codes not listed here are ignored.
        switch (requestCode) {
            case phoneStateRequestCode:
                onPhoneStatePermissionResult(grantResult);
                break;
            case storageRequestCode:
                onStoragePermissionResult(grantResult);
                break;
            case locationRequestCode:
                onLocationPermissionResult(grantResult);
                break;
            case cameraRequestCode:
                onCameraPermissionResult(grantResult);
                break;
            case audioRequestCode:
                onAudioPermissionResult(grantResult);
                break;
            case callRequestCode:
                onCallPermissionResult(grantResult);
                break;
        }
    }

    protected void onAudioPermissionResult(boolean result) {
    }

    protected void onCallPermissionResult(boolean result) {
    }

    protected void onCameraPermissionResult(boolean result) {
    }

    protected void onStoragePermissionResult(boolean result) {
    }

    // 是否有定位权限
    protected boolean hasLocationPermission() {
        // Below API 23 the checks return true without asking. This method only checks and never
        // requests, and it leaves settingsPending unchanged.
        if (Build.VERSION.SDK_INT >= 23) {
            final String[] permissions = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            };
            return checkSelfPermission(permissions[0]) == PERMISSION_GRANTED &&
                checkSelfPermission(permissions[1]) == PERMISSION_GRANTED;
        }
        return true;
    }

    protected boolean checkAudioPermission() {
        // Each check clears settingsPending first, whatever the outcome.
        settingsPending = false;
        if (Build.VERSION.SDK_INT >= 23) {
            final String[] permissions = new String[]{
                Manifest.permission.RECORD_AUDIO,
            };
            if (checkSelfPermission(permissions[0]) != PERMISSION_GRANTED) {
                // false means the answer arrives later in onAudioPermissionResult, not that the
                // permission was refused.
                requestPermissions(permissions, audioRequestCode);
                return false;
            }
        }
        return true;
    }

    protected boolean checkCallPermission() {
        settingsPending = false;
        if (Build.VERSION.SDK_INT >= 23) {
            final String[] permissions = new String[]{
                Manifest.permission.CALL_PHONE,
            };
            if (checkSelfPermission(permissions[0]) != PERMISSION_GRANTED) {
                requestPermissions(permissions, callRequestCode);
                return false;
            }
        }
        return true;
    }

    public boolean checkCameraPermission() {
        settingsPending = false;
        if (Build.VERSION.SDK_INT >= 23) {
            final String[] permissions = new String[]{
                Manifest.permission.CAMERA,
            };
            if (checkSelfPermission(permissions[0]) != PERMISSION_GRANTED) {
                requestPermissions(permissions, cameraRequestCode);
                return false;
            }
        }
        return true;
    }

    protected void onLocationPermissionResult(boolean result) {
    }

    protected boolean checkStoragePermission() {
        settingsPending = false;
        if (Build.VERSION.SDK_INT >= 23) {
            final String[] permissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
            };
            // Both storage permissions are requested together when either one is missing, and the
            // callback gets true only if both are granted.
            if (checkSelfPermission(permissions[0]) != PERMISSION_GRANTED ||
                checkSelfPermission(permissions[1]) != PERMISSION_GRANTED) {
                requestPermissions(permissions, storageRequestCode);
                return false;
            }
        }
        return true;
    }

    protected boolean checkLocationPermission() {
        settingsPending = false;
        if (Build.VERSION.SDK_INT >= 23) {
            final String[] permissions = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            };
            if (checkSelfPermission(permissions[0]) != PERMISSION_GRANTED ||
                checkSelfPermission(permissions[1]) != PERMISSION_GRANTED) {
                requestPermissions(permissions, locationRequestCode);
                return false;
            }
        }
        return true;
    }

    /**
     * 授权回调
     */
    protected void onPhoneStatePermissionResult(boolean result) {
    }

    protected boolean checkPhoneStatePermission() {
        settingsPending = false;
        if (Build.VERSION.SDK_INT >= 23) {
            final String[] permissions = new String[]{
                Manifest.permission.READ_PHONE_STATE
            };
            if (checkSelfPermission(permissions[0]) != PERMISSION_GRANTED) {
                requestPermissions(permissions, phoneStateRequestCode);
                return false;
            }
        }
        return true;
    }

    public void openPermissionSettings(Context context) {//打开权限设置
        // Two specific packages are tried first by their launch intents. The first one found is
        // started and the method returns.
        Intent vivoIntent = context.getPackageManager().getLaunchIntentForPackage("com.iqoo.secure");
        if (vivoIntent != null) {
            context.startActivity(vivoIntent);
            return;
        }
        Intent oppoIntent = context.getPackageManager().getLaunchIntentForPackage("com.oppo.safe");
        if (oppoIntent != null) {
            context.startActivity(oppoIntent);
            return;
        }

        // The fallback uses this activity's package name and startActivity, not those of the given
        // context.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // API 9 and above use the application details action with a package: URI. The other branch
        // names the settings class and passes the package name as an extra.
        if (Build.VERSION.SDK_INT >= 9) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", this.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", this.getPackageName());
        }
        startActivity(intent);
    }
}
