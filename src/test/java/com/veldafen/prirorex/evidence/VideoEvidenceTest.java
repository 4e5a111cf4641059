/*
 * Tests video recording started from the home tile: a recording made with the camera is listed
 * locally, low storage warns but lets recording go on, low battery refuses to start, and storage
 * dropping mid-recording stops and keeps the video. Device state comes from phone(...) or from
 * ShadowStatFs, and stored rows are read from TransferRecordStore.
 */
package com.veldafen.prirorex.evidence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import app.storage.TransferRecordStore;

import com.veldafen.prirorex.AppTest;
import com.veldafen.prirorex.Ui;
import com.veldafen.prirorex.data.dao.LocalEvidenceInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** Video evidence: the video tile, the recorder with the camera, the local list. */
public class VideoEvidenceTest extends AppTest {

    private static Ui openRecorder() {
        // A confirmation dialog comes before the recorder even with ample storage, and 确定 goes on
        // to it.
        Ui ui = loginAs("demo", "demo1234").click("mVideoRecordItem").click("开始录像").click("确定");
        assertEquals("VideoRecordActivity", ui.current().getClass().getSimpleName());
        return ui;
    }

    private static List<LocalEvidenceInfo> videos() {
        return TransferRecordStore.getInstance().queryLocalEvidence(1, null, 0, 0, false, 1, 10);
    }

    @Test
    public void recordingStartedAndStoppedAddsAVideoRowToTheLocalList() {
        phone(100, 2048);
        // iv_record both starts and stops; 5200 ms runs past five seconds before the stop.
        Ui ui = openRecorder().click("iv_record").idle(5200).click("iv_record").idle(500);
        assertEquals("VideoEvidenceActivity", ui.current().getClass().getSimpleName());
        ui.click("取消");
        LocalEvidenceInfo video = videos().get(0);
        // The name is VID_ followed by 14 digits and .mp4.
        assertTrue(video.getFileName(), video.getFileName().matches("VID_\\d{14}\\.mp4"));
        assertTrue(ui.texts().contains(video.getFileName()));
        assertTrue(new File(video.getFilePath()).length() > 0);
        assertTrue(video.getDuration() >= 5000);
    }

    @Test
    public void lowStorageIsToldBeforeTheCameraOpens() {
        phone(100, 50);
        Ui ui = loginAs("demo", "demo1234").click("mVideoRecordItem").click("开始录像");
        // The message varies after this prefix, so only the prefix is matched.
        assertTrue(ui.texts().toString(), ui.texts().stream().anyMatch(text -> text.startsWith("可用存储空间仅剩")));
        // This warning lets the user continue: 确定 still opens the recorder.
        ui.click("确定");
        assertEquals("VideoRecordActivity", ui.current().getClass().getSimpleName());
    }

    @Test
    public void aLowBatteryRefusesToStart() {
        phone(7, 2048);
        Ui ui = loginAs("demo", "demo1234").click("mVideoRecordItem").click("开始录像");
        // Differs from the recording test only in phone's first argument; here 确定 leaves the user
        // on the evidence screen.
        assertTrue(ui.texts().contains("电量过低，无法开始录像"));
        ui.click("确定");
        assertEquals("VideoEvidenceActivity", ui.current().getClass().getSimpleName());
    }

    @Test
    public void storageFallingUnderTenMegabytesStopsTheRecordingAndKeepsIt() {
        phone(100, 2048);
        Ui ui = openRecorder().click("iv_record").idle(1200);
        // With Robolectric's 4096-byte blocks, 9×256 available blocks make 9 MiB, under ten
        // megabytes, out of 64 GiB; it is set after recording starts, so the recorder's own check
        // must notice it.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 64 * 1024 * 256, 9 * 256, 9 * 256);
        ui.idle(500);
        assertEquals("存储空间不足，录像已停止", ShadowToast.getTextOfLatestToast());
        assertEquals("VideoEvidenceActivity", ui.current().getClass().getSimpleName());
        // Ended by an error: listed, but no upload prompt.
        assertFalse(ui.texts().contains("录制完成，是否立即上传？"));
        // The recording is still saved and listed by the name stored for it.
        assertTrue(ui.texts().contains(videos().get(0).getFileName()));
    }
}
