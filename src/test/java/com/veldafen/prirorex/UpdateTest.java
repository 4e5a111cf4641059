/*
 * Tests the in-app update flow against the test server from AppTest. Each test sets what update
 * the server offers, logs in as the demo user, opens settings through the tab and menu labels and
 * taps the update check. It then checks the dialog texts, the install intent handed out of the
 * app, the downloaded file and the toasts. The @After hook clears the offer so later tests see
 * none.
 */
package com.veldafen.prirorex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.content.FileProvider;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import app.storage.StoragePaths;

/** Update: settings → check update → download → MD5 check → install. */
public class UpdateTest extends AppTest {

    @After
    public void noUpdate() {
        // Clears the offer after every test so it does not carry over into the next one.
        server().setUpdate(null, null, "");
    }

    private static Ui checkUpdate() {
        // The extra 500 ms idle gives the check's reply time to arrive and show its dialog or
        // toast.
        return loginAs("demo", "demo1234").click("我的").click("设置").click("检查更新").idle(500);
    }

    @Test
    public void newVersionIsDownloadedVerifiedAndInstalled() throws Exception {
        byte[] apk = randomBytes(200_000);
        server().setUpdate("2.0.1", apk, null);
        Ui ui = checkUpdate();
        assertTrue(ui.texts().toString(), ui.texts().contains("发现新版本 2.0.1"));
        assertTrue(ui.texts().contains("更新内容：\n版本 2.0.1：修复已知问题"));

        // 1500 ms covers downloading the 200,000 bytes and checking them before the install intent
        // leaves the app.
        ui.click("tv_positive").idle(1500);
        // outside() holds the install request because it names no screen of this app.
        Intent install = ui.outside();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        File file = new File(StoragePaths.logDirectory("update_package.apk"));
        assertEquals(FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), "com.veldafen.prirorex.yeahip.fileprovider", file),
                install.getData());
        // The saved package must equal the served bytes exactly.
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        assertEquals("SettingActivity", ui.current().getClass().getSimpleName());
    }

    @Test
    public void packageWhoseMd5DoesNotMatchIsRefused() {
        // The checksum given here does not match the random bytes, so the app must refuse the
        // package, show its error toast and delete the file.
        server().setUpdate("2.0.2", randomBytes(50_000), "0123456789abcdef0123456789abcdef");
        Ui ui = checkUpdate().click("tv_positive").idle(1500);
        // The app may hand nothing outside at all, so a null type is compared instead of failing.
        assertNotEquals("application/vnd.android.package-archive", ui.outside() == null ? null : ui.outside().getType());
        assertEquals("安装包校验失败，请重试", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(StoragePaths.logDirectory("update_package.apk")).exists());
    }

    @Test
    public void withNoNewerVersionTheAppSaysItIsUpToDate() {
        // No offer is set here, so the app reports that it is up to date and stays on the settings
        // screen.
        Ui ui = checkUpdate();
        assertEquals("SettingActivity", ui.current().getClass().getSimpleName());
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
    }
}
