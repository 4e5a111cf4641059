/*
 * Single entry point for three overlay windows: the floating ball, the quick-entry panel and the
 * screenshot preview. setFloatEnabled checks the overlay permission and then adds or removes the
 * ball or the panel. From there, clicks and callbacks move control from the ball to the panel to
 * the preview and back to the ball. Each add first removes any window of the same kind, and each
 * successful remove nulls the view and its params, so a show normally builds a new view. Whether
 * the ball comes back after a panel action or a preview depends on getFastBar1 being 0.
 */
package com.veldafen.ui.floatview;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;

import app.preferences.AppPreferences;

import com.veldafen.prirorex.PrirorexApplicationLike;
import com.veldafen.prirorex.yeahip.R;

import me.ralledor.fury.utils.ToastUtils;

/**
 * 悬浮窗管理：悬浮球、快捷取证、取证预览<br>悬浮窗显示的唯一入口，避免同时显示两个悬浮球
 */
public class FloatWindowManager {

    /**
     * 单例
     */

    private static FloatWindowManager instance;

    /**
     * 二级面板：截屏、拍照、录像、录音
     */
    private QuickEntryView quickEntryView;
    private WindowManager.LayoutParams quickEntryParams;

    /**
     * 截屏预览
     */
    private ScreenShotView screenShotView;
    private WindowManager.LayoutParams screenShotParams;

    /**
     * 悬浮球
     */
    private FloatBallView ballView;
    private WindowManager.LayoutParams ballParams;

    /**
     * 悬浮窗类型
     * <p>
     * TYPE_BALL：悬浮球
     * TYPE_QUICK_ENTRY：二级面板
     */
    public static final int TYPE_BALL = 1000;
    public static final int TYPE_QUICK_ENTRY = 1001;

    private Context context;
    private AppPreferences preference;

    /**
     * Creates the instance on the first call; the context from that call is kept, and the
     * arguments of later calls are ignored.
     */
    public static FloatWindowManager getInstance(Context context) {
        if (instance == null) {
            instance = new FloatWindowManager(context);
        }

        return instance;
    }

    private FloatWindowManager(Context context) {
        this.context = context;
        preference = AppPreferences.getInstance(context);
    }

    /**
     * type:TYPE_BALL：悬浮球
     * TYPE_QUICK_ENTRY：二级面板
     */
    public void setFloatEnabled(int type, boolean show) {

        /*
         * 高于7.0时检查悬浮窗权限
         */
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N && !Settings.canDrawOverlays(context)) {
            // The check applies from API 25 up, that is, above N. Without the permission nothing
            // is shown, and only a panel request shows a tip. A preference value of 0 is changed
            // to 2, which stops the later ball re-shows that test for 0.
            if (type == TYPE_QUICK_ENTRY) {
                ToastUtils.showShortRes(context, R.string.open_float_permission_tip);
            }
            // 没有权限时更新快捷取证的设置
            if (AppPreferences.getInstance(context).getFastBar1() == 0) {
                AppPreferences.getInstance(context).setFastBar1(2);
            }
            return;
        }

        // Types other than TYPE_BALL and TYPE_QUICK_ENTRY pass the check and then do nothing.
        switch (type) {
            case TYPE_BALL:
                if (show) {
                    addBallView();
                } else {
                    removeBall();
                }
                break;
            case TYPE_QUICK_ENTRY:
                if (show) {
                    addQuickEntry();
                } else {
                    removeQuickEntry();
                }
                break;
        }
    }

    /**
     * 移除悬浮球
     */
    private void removeBall() {
        // If removeView throws, for example on a view never added, the error is printed and
        // swallowed, and the fields stay set because the nulling comes after the call.
        try {
            if (ballView != null) {
                PrirorexApplicationLike.getWindowManager()
                        .removeView(ballView);
                ballView = null;
                ballParams = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示悬浮球
     */
    private void addBallView() {
        // removeBall runs twice around getting the WindowManager; after a successful removal both
        // fields are null, so a new view and new params are built below.
        removeBall();

        final WindowManager windowManager = PrirorexApplicationLike.getWindowManager();

        removeBall();

        if (ballView == null) {
            ballView = new FloatBallView(context);
            // Tapping the ball replaces it with the quick-entry panel.
            ballView.setOnBallClickListener(new FloatBallView.OnBallClickListener() {
                @Override
                public void onClick() {
                    removeBall();
                    addQuickEntry();
                }
            });
        }

        if (ballParams == null) {
            // The window type depends on the API level: below 19 TYPE_PHONE, 19 to 24 TYPE_TOAST,
            // 25 TYPE_PHONE again, 26 and up TYPE_APPLICATION_OVERLAY. For example, API 25 fails
            // the second test and matches the third. The same branches appear in addQuickEntry and
            // showScreenShot.
            ballParams = new WindowManager.LayoutParams();

            // 类型
            if (Build.VERSION.SDK_INT < 19) {
                ballParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 25) {
                ballParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            } else if (Build.VERSION.SDK_INT > 24 && Build.VERSION.SDK_INT < 26) {
                ballParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else if (Build.VERSION.SDK_INT >= 26) {
                ballParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            }

            // 设置图片格式，效果为背景透明
            ballParams.format = PixelFormat.RGBA_8888;

            // 设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
            ballParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

            // 将悬浮窗控件显示在屏幕的左上角
            ballParams.gravity = Gravity.LEFT | Gravity.TOP;

            // 设置悬浮窗口长宽数据
            ballParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            ballParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

            // Gives the ball this params object, which it also changes while dragging, and sets x
            // and y to its start position measured from the top left.
            ballView.setParams(ballParams);
        }

        // addView runs on every call, even when the params block above was skipped.
        windowManager.addView(ballView, ballParams);
    }

    /**
     * 显示快速取证弹框
     */
    private void addQuickEntry() {
        // Removing first means one panel at a time, and because removal nulls the view, a new
        // panel is built.
        removeQuickEntry();

        WindowManager windowManager = PrirorexApplicationLike.getWindowManager();
        // The params come from the application helper and are set up only when a new view is
        // created below.
        quickEntryParams = PrirorexApplicationLike.getWindowManagerParams();

        if (quickEntryView == null) {
            quickEntryView = new QuickEntryView(context);

            quickEntryParams.x = 0;
            quickEntryParams.y = 0;
            // SCREEN_ORIENTATION_BEHIND makes the panel follow the orientation of the activity
            // beneath it.
            quickEntryParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;

            // 类型
            if (Build.VERSION.SDK_INT < 19) {
                quickEntryParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 25) {
                quickEntryParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            } else if (Build.VERSION.SDK_INT > 24 && Build.VERSION.SDK_INT < 26) {
                quickEntryParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else if (Build.VERSION.SDK_INT >= 26) {
                quickEntryParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            }

            // 设置图片格式，效果为背景透明
            quickEntryParams.format = PixelFormat.RGBA_8888;

            // 将悬浮窗控件显示在屏幕中央
            quickEntryParams.gravity = Gravity.CENTER;

            // 设置悬浮窗口长宽数据
            quickEntryParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            quickEntryParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

            // The panel's callbacks decide what comes next: a finished screenshot leads to the
            // preview, and other actions close the panel.
            quickEntryView.setOnQuickEntryCallback(new QuickEntryView.QuickEntryCallback() {

                @Override
                public void onScreenshotDone(String path) {
                    // Removing the panel here does nothing if onActionFinished already removed it
                    // when the screenshot started; then the preview opens.
                    removeQuickEntry();
                    showScreenShot(path);
                }

                @Override
                public void onActionFinished(boolean quickEntryVisible) {
                    removeQuickEntry();
                    // The ball comes back only when the preference is 0 and the flag is true; a
                    // false flag, passed when a screenshot has just started, keeps the ball hidden
                    // until the preview closes.
                    if (preference.getFastBar1() != 0 || !quickEntryVisible) {
                        removeBall();
                    } else {
                        addBallView();
                    }
                }
            });
        }

        windowManager.addView(quickEntryView, quickEntryParams);
    }

    /**
     * 取消显示快速取证弹框
     */
    private void removeQuickEntry() {
        try {
            if (quickEntryView != null) {
                PrirorexApplicationLike.getWindowManager().removeView(quickEntryView);
                quickEntryView = null;
                quickEntryParams = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示截屏图片预览
     */
    private void showScreenShot(String path) {

        WindowManager windowManager = PrirorexApplicationLike.getWindowManager();

        // Clears any earlier preview, so only one is shown and a new view is built.
        removeScreenShot();

        if (screenShotView == null) {

            screenShotView = new ScreenShotView(context);
            screenShotParams = PrirorexApplicationLike.getWindowManagerParams();
            // The preview window is fixed to portrait and covers the full screen.
            screenShotParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

            screenShotParams.x = 0;
            screenShotParams.y = 0;

            // 类型
            if (Build.VERSION.SDK_INT < 19) {
                screenShotParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 25) {
                screenShotParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            } else if (Build.VERSION.SDK_INT > 24 && Build.VERSION.SDK_INT < 26) {
                screenShotParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else if (Build.VERSION.SDK_INT >= 26) {
                screenShotParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            }

            // 设置图片格式，效果为背景透明
            screenShotParams.format = PixelFormat.RGBA_8888;

            // 将悬浮窗控件显示在屏幕底部
            screenShotParams.gravity = Gravity.BOTTOM;

            // 设置悬浮窗口长宽数据
            screenShotParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            screenShotParams.height = WindowManager.LayoutParams.MATCH_PARENT;

            // Closing the preview removes it and shows the ball again when the preference is 0.
            screenShotView.setOnDismissListener(new ScreenShotView.DismissListener() {

                @Override
                public void onDismiss() {
                    removeScreenShot();
                    if (preference.getFastBar1() == 0) {
                        addBallView();
                    }
                }
            });
        }

        // The image is loaded before the window is added; if the file is missing, showScreenShot
        // calls onDismiss at once, before this addView.
        screenShotView.showScreenShot(path);
        windowManager.addView(screenShotView, screenShotParams);
    }

    /**
     * 移除截屏预览
     */
    private void removeScreenShot() {
        // Same pattern as removeBall: failures are printed, and the fields are cleared only after
        // a successful removeView.
        try {
            if (screenShotView != null) {
                PrirorexApplicationLike.getWindowManager()
                        .removeView(screenShotView);
                screenShotView = null;
                screenShotParams = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
