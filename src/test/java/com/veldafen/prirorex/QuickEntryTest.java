/*
 * Checks the overlay quick tools. chooseQuickTool grants the overlay permission and picks a mode
 * in settings, and window finds the app's overlay views through Robolectric's window manager
 * shadow. tap and click act on those views directly, because overlays are not part of the current
 * activity. Tests cover the float ball swapping with its panel, the permission prompt, the
 * screenshot settings read back through AppPreferences, the root requirement for screenshots, and
 * the quick-entry notification after a restart.
 */
package com.veldafen.prirorex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import app.preferences.AppPreferences;

import com.veldafen.ui.SwitchButton;
import com.veldafen.ui.floatview.FloatBallView;
import com.veldafen.ui.floatview.QuickEntryView;
import com.veldafen.ui.floatview.ScreenShotView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The float ball, its quick panel, the screenshot setting and the quick-entry notification. */
public class QuickEntryTest extends AppTest {

    @Test
    public void floatModeShowsTheBallWhosePanelOpensThePhotoScreen() {
        Ui ui = chooseQuickTool("悬浮球");
        FloatBallView ball = window(FloatBallView.class);
        assertNotNull("the ball is on screen", ball);

        // Raw touch events go through the ball's own touch handling rather than a performClick.
        tap(ball);
        ui.idle(300);
        // The panel takes the ball's place, so while the panel is open the ball is gone from the
        // window list.
        assertNull("the panel replaces the ball", window(FloatBallView.class));
        click(ui, window(QuickEntryView.class), "tv_take_photo");
        assertEquals("ImageEvidenceActivity", ui.current().getClass().getSimpleName());
        assertNull(window(QuickEntryView.class));
        assertNotNull("in float mode the ball comes back", window(FloatBallView.class));
    }

    @Test
    public void quickToolAsksForTheOverlayPermissionFirst() {
        // Without setCanDrawOverlays the app asks the user to go to the system setting, and no
        // ball appears.
        Ui ui = loginAs("demo", "demo1234").click("我的").click("设置").click("linear_tool");
        ui.find("去设置");
        assertNull(window(FloatBallView.class));
    }

    @Test
    public void screenshotSettingSavedIsTheOneThePanelReads() {
        Ui ui = loginAs("demo", "demo1234").click("我的").click("设置").click("截图设置");
        ui.click("截图延时").click("5秒").click("截图格式").click("jpg");
        ViewGroup soundRow = (ViewGroup) ui.find("linear_screenshot_sound");
        // The switch is found among the row's children and clicked, which turns the screenshot
        // sound on.
        for (int i = 0; i < soundRow.getChildCount(); i++) {
            if (soundRow.getChildAt(i) instanceof SwitchButton) {
                soundRow.getChildAt(i).performClick();
            }
        }
        // Leaving and reopening the screen shows the choices were saved, not only held by the open
        // views.
        ui.back().click("截图设置");
        ui.find("5秒");
        ui.find("jpg");

        AppPreferences read = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(5, read.getScreenshotDelay());
        assertEquals("jpg", read.getPicFormat());
        assertTrue(read.isScreenshotSound());
    }

    @Test
    public void unrootedDeviceTakesNoScreenshot() {
        // A 3-second delay makes the countdown toast text known, so its absence shows no capture
        // was scheduled.
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).setScreenshotDelay(3);
        Ui ui = chooseQuickTool("悬浮球");
        tap(window(FloatBallView.class));
        ui.idle(300);
        click(ui, window(QuickEntryView.class), "tv_screenshot");
        ui.idle(1000);

        assertEquals("截图失败，截图需要root权限", ShadowToast.getTextOfLatestToast());
        assertFalse("no countdown to a capture", ShadowToast.showedToast("3秒后截图"));
        assertNull(window(QuickEntryView.class));
        assertNull(window(ScreenShotView.class));
    }

    @Test
    public void quickEntryNotificationStaysAfterARestartAndOpensThePanel() throws Exception {
        // The notification mode is chosen and the app closed before a new launch, so the
        // notification is checked after a fresh start.
        chooseQuickTool("通知栏").current().finish();
        assertNull(window(FloatBallView.class));
        Ui restarted = new Ui().start(Ui.launcherIntent()).idle(1500);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // 1001 is the id the quick-entry notification is looked up under.
        Notification shown = shadowOf(manager).getNotification(1001);
        assertNotNull("the quick-entry notification is back after the restart", shown);
        // Sends the content intent as a tap on the notification would; the panel appearing shows
        // its receiver ran.
        shown.contentIntent.send();
        restarted.idle(300);
        assertNotNull("the receiver opened the quick panel", window(QuickEntryView.class));
    }

    /** Logged in, the overlay permission granted in the system's settings, the quick-tool mode chosen. */
    private static Ui chooseQuickTool(String mode) {
        // Granted before any click, so the settings screen goes straight to the mode choice
        // instead of the permission prompt.
        ShadowSettings.setCanDrawOverlays(true);
        return loginAs("demo", "demo1234").click("我的").click("设置").click("linear_tool").click(mode);
    }

    /** The app's overlay window of the given type, or null. */
    private static <T extends View> T window(Class<T> type) {
        WindowManager manager = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // Gives the first matching view in the shadow's list; null means no such overlay is
        // showing.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(manager)).getViews()) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
        }
        return null;
    }

    /** A finger's tap on the view, where it is. */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point, (10, 10) in view coordinates, 50 ms apart with no
        // movement between them.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    private static void click(Ui ui, View window, String id) {
        // Views are named by string, so their ids are looked up by name in the app's package at
        // runtime.
        int res = window.getResources().getIdentifier(id, "id", RuntimeEnvironment.getApplication().getPackageName());
        // findViewById gives null for a missing view, so this fails with the id in the message
        // before the click below.
        assertNotNull(id + " shown", window.findViewById(res));
        window.findViewById(res).performClick();
        ui.idle(300);
    }
}
