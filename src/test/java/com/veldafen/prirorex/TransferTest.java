/*
 * Exercises file transfers against the test server. It covers upload and download with
 * byte-for-byte checks, pausing and resuming mid-transfer, the Wi-Fi-only hold, renaming a paused
 * upload, resuming at the next login, and managing the transfer records. file() makes local files
 * and upload() pushes them through the app's picker. row(), status() and operate() find a file's
 * row in the upload list (0) or the download list (1). holdTransfersAt stops the server at a byte
 * offset so a transfer can be paused mid-way, and every hold is released in finally so later steps
 * do not stall.
 */
package com.veldafen.prirorex;

import static com.veldafen.prirorex.Ui.id;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.storage.StoragePaths;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.Random;

/** Upload, download and the transfer records, and what login resumes. */
public class TransferTest extends AppTest {

    /**
     * At 1300 KiB, holding at 512 KiB or 600 KiB leaves a partial transfer.
     */
    static final int SIZE = 1300 * 1024;
    /**
     * The upload row's status once the file is stored; tests wait for it as the sign of
     * completion.
     */
    static final String UPLOADED = "上传至文件上传";

    @Test
    public void uploadedFileIsStoredWithItsHashAndDownloadsBackTheSameBytes() throws Exception {
        Ui ui = onWifi();
        String name = name();
        byte[] data = file(name);
        uploaded(ui, name);

        storedList(ui).click(name).click("详情").idle(500);
        // The detail screen must show the SHA-256 of the uploaded bytes in HexFormat's default
        // lowercase hex.
        assertTrue(ui.texts().contains(hex("SHA-256", data)));
        download(ui, name);
        ui.until(() -> (name + " 下载完成").equals(ShadowToast.getTextOfLatestToast()));
        // The download lands in the shared directory under the same name and must hold exactly the
        // original bytes.
        assertArrayEquals(data, Files.readAllBytes(new File(StoragePaths.sharedDirectory(name)).toPath()));
    }

    @Test
    public void uploadPausedHalfWayGoesOnFromTheStoredLength() throws Exception {
        Ui ui = onWifi();
        String name = name();
        file(name);
        pausedHalfWay(ui, name);
        assertEquals("已暂停", status(ui, 0, name));

        // Clicking the same button again resumes, and reaching UPLOADED shows the upload carried
        // on.
        operate(ui, 0, name);
        ui.until(() -> UPLOADED.equals(status(ui, 0, name)));
    }

    @Test
    public void downloadPausedHalfWayGoesOnAndWritesTheSameBytes() throws Exception {
        Ui ui = onWifi();
        String name = name();
        byte[] data = file(name);
        uploaded(ui, name);

        File saved = new File(StoragePaths.sharedDirectory(name));
        // Holding at 600 KiB stops the download part way through the 1300 KiB file.
        server().holdTransfersAt(600 * 1024);
        try {
            download(ui, name);
            // Waits until the file is exactly the held length while the row still shows a
            // percentage, so the download is running when it is paused.
            ui.until(() -> saved.length() == 600 * 1024 && status(ui, 1, name).endsWith("%"));
            assertNotice(777, name);
            // The pause happens while the server still holds; the release follows in finally.
            operate(ui, 1, name);
        } finally {
            server().releaseTransfers();
        }
        ui.idle(1000);
        assertEquals("已暂停", status(ui, 1, name));
        // After the release and the idle, the file is still exactly 600 KiB, so the pause stopped
        // the writing.
        assertEquals(600 * 1024, saved.length());
        // Resuming from 600 KiB must end with the original bytes, so nothing is repeated or
        // skipped.
        operate(ui, 1, name);
        ui.until(() -> (name + " 下载完成").equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(data, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void wifiOnlyHoldsTheUploadUntilTheSettingIsTurnedOff() throws Exception {
        // There is no wifi() here, so the default Wi-Fi-only setting holds the upload.
        Ui ui = loginAs("demo", "demo1234");
        String name = name();
        file(name);
        upload(ui, name).idle(1500);
        assertEquals("已设置仅Wi-Fi上传，将在连接Wi-Fi后上传", ShadowToast.getTextOfLatestToast());
        assertEquals("等待Wi-Fi上传", status(ui, 0, name));

        home(ui).click("我的").click("设置");
        ViewGroup wifiOnly = (ViewGroup) ui.find("linear_wifi");
        for (int i = 0; i < wifiOnly.getChildCount(); i++) {
            // Flips the row's SwitchCompat children, which turns Wi-Fi-only off.
            if (wifiOnly.getChildAt(i) instanceof SwitchCompat) {
                wifiOnly.getChildAt(i).performClick();
            }
        }
        home(ui).click("证据").click("传输");
        // The held upload then completes with no further action on the records screen.
        ui.until(() -> UPLOADED.equals(status(ui, 0, name)));
    }

    @Test
    public void pausedUploadRenamedGoesOnUnderItsNewName() throws Exception {
        Ui ui = onWifi();
        String name = name();
        file(name);
        pausedHalfWay(ui, name);

        // Renamed on the local list while paused: the server's record is renamed and goes on.
        home(ui).click("证据").click("未存证").idle(500).click(name).click("上传");
        String renamed = "改名-" + name;
        ui.type("et_file_name", renamed).click("上传");
        ui.until(() -> UPLOADED.equals(status(ui, 0, renamed)));
        // The stored list must show only the new name.
        home(ui).click("已存证").pull(ui.find("mPtrRecycleView"));
        assertTrue(ui.texts().contains(renamed));
        assertFalse(ui.texts().contains(name));
    }

    @Test
    public void uploadLeftWaitingGoesOnAtTheNextLogin() throws Exception {
        Ui ui = loginAs("demo", "demo1234");
        String name = name();
        file(name);
        upload(ui, name).idle(1000);
        assertEquals("等待Wi-Fi上传", status(ui, 0, name));

        // Wi-Fi comes on only now, so the upload is still waiting when the user logs out.
        wifi();
        home(ui).click("我的").click("demo").click("btn_logout").click("确定").idle(1000);
        // Logs back in through the login screen's own fields and then taps iv_skip, so the resume
        // on login runs through the app's normal path.
        ui.type("user_name", "demo").type("user_pwd", "demo1234").click("btn_login").idle(1500).click("iv_skip");
        ui.click("证据").click("传输");
        ui.until(() -> UPLOADED.equals(status(ui, 0, name)));
    }

    @Test
    public void recordsDeleteAnUploadWithItsFileOpenADownloadAndClearTheDownloads() throws Exception {
        Ui ui = onWifi();
        // The .txt ending gives the downloaded file a type that opens in PreviewActivity.
        String name = name().replace(".bin", ".txt");
        file(name);
        uploaded(ui, name);
        download(ui, name);
        ui.until(() -> (name + " 下载完成").equals(ShadowToast.getTextOfLatestToast()));

        ui.click("文件上传");
        row(ui, 0, name).performClick();
        // From the upload row's menu, the folder action leads to FileEvidenceActivity.
        ui.idle(300).click("打开所在文件夹");
        assertEquals("FileEvidenceActivity", ui.current().getClass().getSimpleName());
        ui.back();
        row(ui, 0, name).performClick();
        // Deleting the record together with the local file removes both the row and the file in
        // shared storage.
        ui.idle(300).click("删除记录").click("同时删除本地文件").click("确定").idle(800);
        assertNull(row(ui, 0, name));
        assertFalse(new File(Environment.getExternalStorageDirectory(), name).exists());

        ui.click("下载");
        row(ui, 1, name).performClick();
        ui.idle(300).click("打开文件");
        assertEquals("PreviewActivity", ui.current().getClass().getSimpleName());
        // Clearing the download records removes the row but keeps the downloaded file.
        ui.back().click("清空").click("确定").idle(800);
        assertNull(row(ui, 1, name));
        assertTrue(new File(StoragePaths.sharedDirectory(name)).exists());
    }

    // ---- helpers, also used by StoredEvidenceTest ----

    /** The transfer's notification (778 upload, 777 download) names the file. */
    static void assertNotice(int id, String name) {
        // Reads the notification from the shadow of the app's notification manager.
        Notification notice = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
        assertTrue(String.valueOf(shadowOf(notice).getContentText()).contains(name));
    }

    /** Logged in as demo, on Wi-Fi. */
    static Ui onWifi() {
        Ui ui = loginAs("demo", "demo1234");
        // Wi-Fi is switched on only after the login.
        wifi();
        return ui;
    }

    static String name() {
        // nanoTime keeps names apart across calls in one run; callers swap the .bin ending when
        // they need another type.
        return "i14-" + System.nanoTime() + ".bin";
    }

    /** A file of SIZE random bytes at the top of the shared storage, where the file picker opens. */
    static byte[] file(String name) throws Exception {
        byte[] data = new byte[SIZE];
        // The random generator is seeded with the name's hash, so the same name always gives the
        // same bytes.
        new Random(name.hashCode()).nextBytes(data);
        Files.write(new File(Environment.getExternalStorageDirectory(), name).toPath(), data);
        return data;
    }

    /** Home → file upload → all files → the file → upload → upload: on the transfer records. */
    static Ui upload(Ui ui, String name) {
        ui.click("文件上传").click("全部文件");
        // Storage permission is granted only if the picker requested it.
        if (shadowOf(ui.current()).getLastRequestedPermission() != null) {
            ui.allow();
        }
        // tv_upload is clicked twice, and afterwards the transfer records screen must be showing.
        ui.click(name).click("tv_upload").click("tv_upload");
        assertEquals("TransmissionRecordActivity", ui.current().getClass().getSimpleName());
        return ui;
    }

    static Ui uploaded(Ui ui, String name) {
        upload(ui, name);
        // Returns only once the upload row shows UPLOADED.
        ui.until(() -> UPLOADED.equals(status(ui, 0, name)));
        return ui;
    }

    /** Uploaded up to byte 512 KiB (the server holds the rest back), then paused on the records. */
    static void pausedHalfWay(Ui ui, String name) {
        // 512 KiB of 1300 KiB is 39.38%, which the row shows as the 39% the wait below matches.
        server().holdTransfersAt(512 * 1024);
        try {
            upload(ui, name);
            ui.until(() -> "39%".equals(status(ui, 0, name)));
            // Mid-upload, the upload notification must name the file.
            assertNotice(778, name);
            operate(ui, 0, name);
        } finally {
            server().releaseTransfers();
        }
        // Gives the paused state time to settle after the release.
        ui.idle(1000);
    }

    /** Stored evidence → the file's menu → download → the transfer records' download tab. */
    static void download(Ui ui, String name) {
        storedList(ui).click(name).click("下载");
        ui.click("传输").click("下载");
    }

    /** Home → evidence → stored, pulled to refresh: the list was loaded at login, before any upload. */
    static Ui storedList(Ui ui) {
        // Going home first makes this path work from any screen.
        home(ui).click("证据").click("已存证");
        return ui.pull(ui.find("mPtrRecycleView"));
    }

    static Ui home(Ui ui) {
        // Presses back until HomeActivity is current; if it never becomes current, the loop does
        // not end.
        while (!ui.current().getClass().getSimpleName().equals("HomeActivity")) {
            ui.back();
        }
        return ui;
    }

    static String hex(String alg, byte[] data) throws Exception {
        return HexFormat.of().formatHex(MessageDigest.getInstance(alg).digest(data));
    }

    /** The row of the named file in the transfer records' list: 0 uploads, 1 downloads. */
    static View row(Ui ui, int list, String name) {
        // Takes the list-th mPtrRecycleView in the window and the row whose tv_file_name matches
        // the name; a missing row comes back as null, which status() and the assertNull checks
        // rely on.
        return Ui.row(Ui.all(ui.current().getWindow().getDecorView(), "mPtrRecycleView").get(list), "tv_file_name", name);
    }

    static String status(Ui ui, int list, String name) {
        View row = row(ui, list, name);
        // A missing row reads as an empty string, so until() keeps polling instead of throwing.
        return row == null ? "" : ((TextView) row.findViewById(id("tv_file_status"))).getText().toString();
    }

    /** The row's pause / go-on button. */
    static void operate(Ui ui, int list, String name) {
        // The same button pauses a running transfer and resumes a paused one; the row must already
        // be present.
        row(ui, list, name).findViewById(id("iv_operate")).performClick();
        ui.idle(300);
    }
}
