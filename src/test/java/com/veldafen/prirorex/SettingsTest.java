/*
 * Drives the logged-in app through the profile tab and its settings screen, then checks what each
 * row changes in storage, preferences, notifications and on screen. Every test starts from loginAs
 * on the demo account and walks the UI by visible text or view id. settings() is the shared path
 * to the settings screen, and flip() toggles a row's switch. Assertions read app state directly,
 * through AppPreferences, the cache folders, or Robolectric's shadows of toasts and the
 * notification manager.
 */
package com.veldafen.prirorex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.preferences.AppPreferences;
import app.storage.StoragePaths;

import com.veldafen.ui.SwitchButton;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** The profile tab's rows and the settings. */
public class SettingsTest extends AppTest {

    /**
     * Logs in as demo, opens the profile tab and then its settings row, and returns the same Ui so
     * callers can chain more clicks.
     */
    private static Ui settings() {
        return loginAs("demo", "demo1234").click("我的").click("设置");
    }

    /** The row's own switch, as a user flips it. */
    private static void flip(Ui ui, String row) {
        // The row id must name a container; if it is found as a plain view, the cast throws
        // ClassCastException.
        ViewGroup group = (ViewGroup) ui.find(row);
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Every SwitchButton child is clicked, so a row holding two switches would be flipped
            // twice, and a row with none is left as it was.
            if (child instanceof SwitchButton) {
                child.performClick();
            }
        }
        // Idling after the click lets the switch's listener and any preference write run before
        // the caller asserts.
        ui.idle(300);
    }

    /** A page row asks the server for its page and shows it in the app's web view. */
    @Test
    public void pageRowShowsTheServersPage() {
        Ui ui = loginAs("demo", "demo1234").click("我的").click("用户协议与隐私政策").idle(500);
        assertEquals("PrirorexWebViewActivity", ui.current().getClass().getSimpleName());
        // The text list is passed as the failure message, so a missing page text shows what was on
        // screen instead.
        assertTrue(ui.texts().toString(), ui.texts().contains("用户协议"));
        assertTrue(ui.texts().contains("用户协议 使用本应用即表示同意本协议。"));
    }

    /** Clearing empties the app's cache folders; the row then shows nothing kept. */
    @Test
    public void clearCacheEmptiesTheCacheFolders() throws IOException {
        // A folder under logDirectory and the image cache under the app's cache dir are both
        // seeded, so the test fails if clearing skips either one.
        File cache = new File(StoragePaths.logDirectory(""));
        File internal = new File(RuntimeEnvironment.getApplication().getCacheDir(), "image_manager_disk_cache");
        for (File folder : new File[]{cache, internal}) {
            folder.mkdirs();
            // Each folder gets 5000 bytes, which makes the shown size nonzero; the check before
            // clearing relies on that.
            Files.write(new File(folder, "kept.jpg").toPath(), randomBytes(5000));
        }
        Ui ui = settings();
        // Before clearing, the size row must not read 0B; after clearing it must.
        assertFalse(ui.texts().contains("0B"));
        ui.click("清除缓存").click("确定");
        assertFalse(new File(cache, "kept.jpg").exists());
        assertFalse(new File(internal, "kept.jpg").exists());
        assertTrue(ui.texts().contains("0B"));
    }

    /**
     * Transfers on Wi-Fi only (the default): off Wi-Fi a download waits, and logging out warns of
     * it; switched off, the download runs and logging out goes straight to the login screen.
     */
    @Test
    public void wifiOnlyDownloadWaitsAndLogoutWarnsOfIt() throws Exception {
        String name = ShareTest.storedFile("kept for Wi-Fi");
        Ui ui = loginAs("demo", "demo1234").click("证据").idle(1000).click(name).click("下载").idle(1000);
        // Off Wi-Fi the download is still pending, so logging out must bring up the interrupt
        // warning.
        ui.click("我的").click("user_info_layout").click("退出登录");
        assertTrue(ui.texts().contains("还有文件正在传输，退出登录将中断传输，确定退出吗？"));
        // Cancel keeps the session, and back returns to the profile tab so settings can be opened.
        ui.click("取消").back().click("设置");
        flip(ui, "linear_wifi");
        // Gives the now-allowed download time to finish, so its completion toast is the latest
        // one.
        ui.idle(1000);
        assertFalse(AppPreferences.getInstance(RuntimeEnvironment.getApplication()).isUploadAndDownloadInWifi());
        assertEquals(name + " 下载完成", ShadowToast.getTextOfLatestToast());
        // With no transfer left, logout skips the warning and lands on LoginActivity.
        ui.back().click("user_info_layout").click("退出登录").idle(500);
        assertEquals("LoginActivity", ui.current().getClass().getSimpleName());
    }

    /** The quick tool chosen (with the overlay allowed) is kept and shown: the notification. */
    @Test
    public void quickToolModeIsChosenAndKept() {
        // Overlay permission is granted up front, so choosing a quick tool is not diverted to a
        // permission request.
        ShadowSettings.setCanDrawOverlays(true);
        Ui ui = settings().click("快捷工具").click("通知栏");
        assertEquals(1, AppPreferences.getInstance(RuntimeEnvironment.getApplication()).getFastBar1());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The chosen tool's effect is checked by looking up notification id 1001.
        assertTrue(shadowOf(manager).getNotification(1001) != null);
        assertTrue(ui.texts().contains("通知栏"));
    }

    /** The version row opens the about screen; sixteen taps on the version show the build. */
    @Test
    public void aboutShowsTheVersionAndTheBuild() {
        Ui ui = settings().click("版本信息");
        assertTrue(ui.texts().contains("存证云手机客户端  1.0.30000"));
        // Each tap calls performClick directly with no idle in between; the idle after the loop
        // lets the build text appear before texts are read.
        for (int i = 0; i < 16; i++) {
            ui.find("tv_version_name").performClick();
        }
        ui.idle(300);
        assertTrue(ui.texts().toString(), ui.texts().contains("AppConfig"));
    }
}
