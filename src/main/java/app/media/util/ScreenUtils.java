/*
 * Static helpers for screen metrics, system bars, the soft keyboard, free storage, GPS checks,
 * help-page URLs and a server-aligned clock. Navigation-bar height is checked in layers:
 * getNavigationHeight first reads the global setting through isNavigationBarMinimized, then
 * getNavigationBarHeightIfVisible checks the navigation bar background view, then
 * getNavigationBarHeight calls hasNavigationBar before reading the framework dimension.
 * getSessionDuration, and the three aliases that call it, add stored server time to the uptime
 * elapsed since a stored boot mark. Several checks read framework internals by reflection or
 * resource name and return 0 or null when those are absent.
 */
package app.media.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.location.LocationManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.veldafen.prirorex.yeahip.R;
import com.veldafen.network.NetworkEnvironment;
import com.veldafen.ui.dialog.PromptDialog;

import app.preferences.AppPreferences;
import me.ralledor.fury.utils.DeviceUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ScreenUtils {

    /**
     * Converts a dp value to pixels.
     */
    public static float dipToPx(Context context, float value) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Scales by display density, so 10dp at a density of 2.0 gives 20.0 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, metrics);
    }

    public static void hideNavigationBar(Activity activity) {
        if (ScreenUtils.hasNavigationBar(activity)) {
            // Below API 19, which lacks the immersive flag, only View.GONE is passed as the
            // visibility value; newer versions use the flag set below.
            if (Build.VERSION.SDK_INT < 19) {
                View v = activity.getWindow().getDecorView();
                v.setSystemUiVisibility(View.GONE);
            } else {
                //for new api versions.
                View decorView = activity.getWindow().getDecorView();
                // Immersive mode keeps both bars hidden until the user swipes, and the layout
                // flags let content extend under where the bars were.
                int uiOptions =
                        View.SYSTEM_UI_FLAG_IMMERSIVE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

                decorView.setSystemUiVisibility(uiOptions);
                activity.getWindow()
                        .addFlags(
                                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }

        }
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    /**
     * Available bytes on external storage.
     */
    public static long getAvailableStorage() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Available bytes are available blocks times block size, so 1000 blocks of 4096 bytes give
        // 4,096,000. Both values are held as long before multiplying.
        long blockSize = statFs.getBlockSize();
        long blocks = statFs.getAvailableBlocks();
        return blocks * blockSize;
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;

        try {
            // Reads the framework's internal status_bar_height resource id by reflection; any
            // failure leaves the result at 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int i = Integer.parseInt(field.get(o).toString());
            result = context.getResources().getDimensionPixelSize(i);

        } catch (Exception e) {
            e.printStackTrace();

        }
        return result;
    }


    @TargetApi(14)
    private static boolean hasNavigationBar(Context context) {
        Resources resources = context.getResources();

        // A nonzero id means the framework config exists. A system-property override can change
        // its value: "1" forces no bar, "0" forces a bar, and anything else, including null, keeps
        // the config. Without the config, a device with no permanent menu key is assumed to have a
        // bar.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id != 0) {
            boolean hasNav = resources.getBoolean(id);
            String sNavBarOverride = getQemuMainKeysProperty();
            // Check our overrides
            if ("1".equals(sNavBarOverride)) {
                hasNav = false;
            } else if ("0".equals(sNavBarOverride)) {
                hasNav = true;
            }
            return hasNav;
        } else { // fallback
            return !ViewConfiguration.get(context).hasPermanentMenuKey();
        }

    }

    public static boolean isGpsEnabled(Context mContext) {
        LocationManager locationManager
                = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        // Checks only the GPS provider, not other location providers.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean isNavigationBarMinimized(Context context) {
        String settingKey = getNavigationBarSettingKey();
        // Reads the brand-specific key from getNavigationBarSettingKey; a missing setting counts
        // as 0, meaning not minimized.
        return Settings.Global.getInt(context.getContentResolver(), settingKey, 0) != 0;
    }

    public static int dipToPxInt(Context context, float value) {
        // The cast truncates toward zero, so 1.5dp at a density of 3.0 is 4.5 px and becomes 4.
        return (int) dipToPx(context, value);
    }

    public static void showKeyboard(View v) {
        // Focus is requested first so the input method has a target view.
        v.requestFocus();
        InputMethodManager imm = (InputMethodManager) v.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
    }

    private static String getQemuMainKeysProperty() {
        int readApi = Build.VERSION.SDK_INT;
        try {
            // Read only from API 19 on. Earlier versions, or any reflection error, give null,
            // which hasNavigationBar treats as no override.
            if (readApi >= 19) {
                Class c = Class.forName("android.os.SystemProperties");
                Method readMethod = c.getDeclaredMethod("get", new Class<?>[]{String.class});
                readMethod.setAccessible(true);
                return (String) readMethod.invoke(null, "qemu.hw.mainkeys");
            }
        } catch (Throwable e) {

        }
        return null;
    }

    public static void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public static int getNavigationBarHeight(Context paramContext) {
        if (hasNavigationBar(paramContext)) {
            int identifier;
            int height = 0;
            Resources res = paramContext.getResources();
            // Height stays 0 when the framework has no navigation_bar_height dimension.
            if ((identifier = res.getIdentifier("navigation_bar_height", "dimen", "android")) > 0) {
                height = res.getDimensionPixelSize(identifier);
            }
            return height;
        } else {
            return 0;
        }
    }

    public static String getAgreeAuthPrivacyUrl(int version) {
        // Version 2 gives the static URL followed by /help/2/agree_auth_privacy.html.
        return NetworkEnvironment.getStaticUrl().concat("/help/")
                .concat(String.valueOf(version))
                .concat("/agree_auth_privacy.html");

    }

    public static long getSessionDuration(Context context) {
        AppPreferences preferences = AppPreferences.getInstance(context);
        // Now is stored server time plus (uptime now − stored boot time); server 1,000,000, boot
        // 500 and uptime 2,500 give 1,002,000. Both stored values must be recorded together, or
        // the result drifts from server time.
        return preferences.getServerTime()
                + (DeviceUtils.getUptime() - preferences.getBootTime());
    }

    public static int getNavigationHeight(Context mContext) {

        if (isNavigationBarMinimized(mContext)) {
            return 0;
        } else {
            // The cast requires the context to be an Activity whenever the bar is not minimized.
            return ScreenUtils.getNavigationBarHeightIfVisible((Activity) mContext);
        }
    }

    public static boolean isNavigationBarVisible(Activity activity) {
        // Looks up the view drawn behind the navigation bar; when it is absent, the bar is treated
        // as not visible.
        View navbar = activity.findViewById(android.R.id.navigationBarBackground);
        if (navbar == null) {
            return false;
        }

        int visibility = navbar.getVisibility();
        boolean invisible = visibility == View.GONE || visibility == View.INVISIBLE;
        return !invisible;
    }

    /**
     * Global settings key telling whether the navigation bar is hidden, by device brand.
     **/
    public static String getNavigationBarSettingKey() {
        String settingKey;
        String brand = Build.BRAND;
        // An empty or unrecognized brand uses the same key as the first named brand.
        if (TextUtils.isEmpty(brand)) {
            settingKey = "navigationbar_is_min";
        } else if (brand.equalsIgnoreCase("HUAWEI")) {
            settingKey = "navigationbar_is_min";
        } else if (brand.equalsIgnoreCase("XIAOMI")) {
            settingKey = "force_fsg_nav_bar";
        } else if (brand.equalsIgnoreCase("VIVO")) {
            settingKey = "navigation_gesture_on";
        } else if (brand.equalsIgnoreCase("OPPO")) {
            settingKey = "navigation_gesture_on";
        } else {
            settingKey = "navigationbar_is_min";
        }
        return settingKey;
    }

    /**
     * Converts an sp value to pixels.
     */
    public static float spToPx(Context context, float value) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, metrics);
    }

    public static String getAppHelpUrl() {
        return NetworkEnvironment.getStaticUrl().concat("/help/app_help.html");
    }

    public static String getAgreeSignPrivacyUrl() {
        return NetworkEnvironment.getStaticUrl().concat("/help/1/agree_sign_privacy.html");
    }

    public static PromptDialog showLocationDialog(final Activity activity,
                                                  final boolean finishWhenCancel) {
        // No dialog is built for a finishing activity, so callers get null and must check for it.
        if (activity.isFinishing()) {
            return null;
        }
        PromptDialog dialog = new PromptDialog(activity);
        // The dialog closes only through its buttons. Cancel finishes the activity only when
        // finishWhenCancel is set and the activity is not already finishing.
        dialog.setDismissible(false)
                .setCanceledOutside(false)
                .setMessage(activity.getString(R.string.need_gps))
                .setNegativeButton(activity.getString(R.string.cancel), new PromptDialog.NegativeListener() {
                    @Override
                    public void onNegative() {
                        if (finishWhenCancel && !activity.isFinishing()) {
                            activity.finish();
                        }
                    }
                })
                .setPositiveButton(activity.getString(R.string.go_to_set), new PromptDialog.PositiveListener() {
                    @Override
                    public void onPositive() {
                        openLocationSettings(activity);
                    }
                })
                .show();
        return dialog;
    }

    private static void openLocationSettings(Activity activity) {
        Intent intent = new Intent();
        intent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
        // If the location settings screen cannot be opened, the general settings screen is tried
        // instead, and any further failure is ignored.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // fall back to the general settings screen
            intent.setAction("android.settings.SETTINGS");
            try {
                activity.startActivity(intent);
            } catch (Exception e1) {
            }
        }
    }

    public static int getNavigationBarHeightIfVisible(Activity activity) {
        // Returns the navigation bar height only when its background view is visible; otherwise 0.
        if (isNavigationBarVisible(activity)) {
            return getNavigationBarHeight(activity);
        } else {
            return 0;
        }
    }

    public static int getScreenHeight(Context mContext) {
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /**
     * Version 3 gives the static URL followed by /help/3/agree_and_privacy.html.
     */
    public static String getAgreeAndPrivacyUrl(int version) {
        return NetworkEnvironment.getStaticUrl().concat("/help/")
                .concat(String.valueOf(version))
                .concat("/agree_and_privacy.html");
    }

    /**
     * 以服务器时间为准的当前时间（毫秒），见 {@link #getSessionDuration(Context)}。
     */
    public static long getCurrentTime(Context context) {
        return getSessionDuration(context);
    }

    /**
     * 同 {@link #getCurrentTime(Context)}，用作证据的创建时间。
     */
    public static long getTimestamp(Context context) {
        return getSessionDuration(context);
    }

    /**
     * 同 {@link #getCurrentTime(Context)}，用作录像文件名和创建时间。
     */
    public static long getDeviceTimestamp(Context context) {
        return getSessionDuration(context);
    }

    public static int dp2px(Context context, float value) {
        return dipToPxInt(context, value);
    }

    public static int dpToPx(Context context, float value) {
        return dipToPxInt(context, value);
    }

    public static void hideSoftInput(View v) {
        hideKeyboard(v);
    }
}
