/*
 * Covers photo evidence from the shutter to the local list. takePhoto drives the camera path and
 * returns the newest row of the local evidence table, localList opens the not-yet-stored tab, and
 * pickFromMenu combines them to choose an item from a row's menu. Tests check the saved record's
 * fields and file, the type filter, deleting with or without the file, renaming before upload,
 * preview and the real-name notice. Records are read straight from the database, so the checks see
 * what the app stored and not only what it shows.
 */
package com.veldafen.prirorex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import app.storage.DatabaseManager;

import com.veldafen.prirorex.data.dao.LocalEvidenceInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

/** Photo evidence and the local list. */
public class PhotoEvidenceTest extends AppTest {

    /** Home → photo tile → the camera (the phone's: a small JPEG) → shutter; no upload yet; back home. */
    private static LocalEvidenceInfo takePhoto(Ui ui) {
        // allow answers the permission prompt the record button raises, and the cancel click turns
        // down the upload, so the photo stays local.
        ui.click("拍照取证").click("tv_record").allow().click("iv_record").click("取消").back();
        assertEquals("HomeActivity", ui.current().getClass().getSimpleName());
        List<LocalEvidenceInfo> records = records();
        // The last row loaded is taken to be the photo just taken.
        return records.get(records.size() - 1);
    }

    private static List<LocalEvidenceInfo> records() {
        return DatabaseManager.getInstance().getDaoSession().getLocalEvidenceInfoDao().loadAll();
    }

    private static Ui localList(Ui ui) {
        return ui.click("证据").click("未存证").idle(500);
    }

    /** Takes a photo, then picks item in the menu of its row on the local list; gives the photo's name. */
    private static String pickFromMenu(Ui ui, String item) {
        String name = takePhoto(ui).getFileName();
        // The row is found by the file name shown on screen, and clicking it opens the menu where
        // item is chosen.
        localList(ui).click(name).click(item);
        return name;
    }

    /**
     * Saved with the device's flags (a mock-location app installed; Robolectric's location manager
     * takes test providers), at the server's time (the login's server time plus the uptime since,
     * here five hours that the wall clock did not see), listed as not stored, and hashed in the
     * background with the hash kept by the server (its id is the record's secret).
     */
    @Test
    public void photoIsKeptListedAndQueuedForHashing() throws Exception {
        // Set up before anything runs, so the device check sees the mock-location app.
        mockLocationAppInstalled();
        Ui ui = loginAs("demo", "demo1234");
        // Moves uptime forward without the wall clock, so a createTime about five hours ahead of
        // System.currentTimeMillis can only come from server time plus elapsed uptime.
        ShadowSystemClock.advanceBy(Duration.ofHours(5));
        LocalEvidenceInfo photo = takePhoto(ui);
        byte[] jpeg = Files.readAllBytes(Paths.get(photo.getFilePath()));
        // The first two bytes read big-endian must be 0xffd8, the JPEG start-of-image marker, so
        // the saved file is a real JPEG.
        assertEquals(0xffd8, (jpeg[0] & 0xff) << 8 | jpeg[1] & 0xff);
        assertEquals(0, photo.getFileType());
        assertFalse(photo.getIsRoot());
        assertTrue(photo.getIsMockLocationPermission());
        assertTrue(photo.getHasMockLocationApp());
        long ahead = photo.getCreateTime() - System.currentTimeMillis();
        // One minute of margin on each side covers the time the steps take; five hours is
        // 18,000,000 ms, so ahead must fall between 17,940,000 and 18,060,000.
        assertTrue(ahead > Duration.ofHours(5).minusMinutes(1).toMillis() && ahead < Duration.ofHours(5).plusMinutes(1).toMillis());
        assertTrue(localList(ui).texts().contains(photo.getFileName()));

        // Read again because the hash is filled in by background work after the first read.
        photo = records().get(0);
        // TransferTest.hex gives the digest as text in the form the record stores, so the stored
        // hash must be the SHA-256 of the file's bytes.
        assertEquals(TransferTest.hex("SHA-256", jpeg), photo.getHash());
        // The server is queried with the record's secret, which ties the local record to the hash
        // the server kept.
        assertEquals(photo.getHash(), server().safeHash(photo.getSecret()));
    }

    @Test
    public void typeFilterHidesThePhoto() {
        Ui ui = loginAs("demo", "demo1234");
        String name = takePhoto(ui).getFileName();
        // Filtering to audio recordings must hide the photo, and switching back to photos must
        // show it again, so the filter hides rows without removing them.
        localList(ui).click("类型").click("现场录音").idle(500);
        assertFalse(ui.texts().contains(name));
        ui.click("类型").click("拍照取证").idle(500);
        assertTrue(ui.texts().contains(name));
    }

    @Test
    public void deleteRemovesTheRowAndTheFileOnlyWhenAsked() {
        Ui ui = loginAs("demo", "demo1234");
        LocalEvidenceInfo kept = takePhoto(ui);
        localList(ui).click(kept.getFileName()).click("删除").click("确定").idle(500);
        assertFalse(ui.texts().contains(kept.getFileName()));
        // Deleting only the row leaves the file on disk; only the extra checkbox removes the file
        // too.
        assertTrue(records().isEmpty());
        assertTrue(new File(kept.getFilePath()).exists());

        // Back to the home tab to take the second photo.
        ui.click("存证");
        LocalEvidenceInfo gone = takePhoto(ui);
        localList(ui).click(gone.getFileName()).click("删除").click("同时删除本地文件").click("确定").idle(500);
        assertFalse(ui.texts().contains(gone.getFileName()));
        assertFalse(new File(gone.getFilePath()).exists());
    }

    @Test
    public void editChangesItsName() {
        Ui ui = loginAs("demo", "demo1234");
        pickFromMenu(ui, "上传");
        assertEquals("LocalEditActivity", ui.current().getClass().getSimpleName());
        // Saved under its new name and queued for upload: the app goes on to the transfer list.
        ui.type("et_file_name", "现场照片.jpg").click("上传");
        // The database row itself carries the new name, not just the screen.
        assertEquals("现场照片.jpg", records().get(0).getFileName());
        assertEquals("TransmissionRecordActivity", ui.current().getClass().getSimpleName());
        assertTrue(ui.texts().contains("现场照片.jpg"));
    }

    @Test
    public void previewOpensThePhoto() {
        Ui ui = loginAs("demo", "demo1234");
        String name = pickFromMenu(ui, "预览");
        // The preview hands the picture to the device's image viewer through the app's file provider.
        Intent view = ui.outside();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
        // The URI's last segment is the file name, so the viewer is handed this photo.
        assertEquals(name, view.getData().getLastPathSegment());
        assertEquals("HomeActivity", ui.current().getClass().getSimpleName());
    }

    /** An account that isn't real-name verified gets the notice, with the server's address to copy. */
    @Test
    public void unverifiedAccountIsToldToVerifyBeforeUpload() {
        Ui ui = loginAs("unverified", "demo1234");
        pickFromMenu(ui, "上传");
        assertEquals("AuthTipDialogActivity", ui.current().getClass().getSimpleName());
        ui.click("tv_positive");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the server's base address plus /page/auth, so it follows whichever
        // server the test runs against.
        assertEquals(server().baseUrl() + "/page/auth", clipboard.getPrimaryClip().getItemAt(0).coerceToText(RuntimeEnvironment.getApplication()).toString());
        assertEquals("HomeActivity", ui.current().getClass().getSimpleName());
    }
}
