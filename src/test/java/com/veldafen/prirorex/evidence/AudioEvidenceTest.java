/*
 * Tests audio recording started from the home tile. Recording runs with a notification posted, a
 * stop under five seconds is refused, and the recorder stops itself on low battery or an incoming
 * call; with too little storage it never starts. Each test first sets the device state with
 * phone(...). The saved recording is read back from TransferRecordStore to check its listed name,
 * its duration and the MP3 file on disk.
 */
package com.veldafen.prirorex.evidence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.telephony.TelephonyManager;

import app.storage.TransferRecordStore;

import com.veldafen.prirorex.AppTest;
import com.veldafen.prirorex.Ui;
import com.veldafen.prirorex.data.dao.LocalEvidenceInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.List;

/** Audio evidence: the audio tile, the recording service, the MP3 recorder. */
public class AudioEvidenceTest extends AppTest {

    private static Ui startRecording() {
        return loginAs("demo", "demo1234").click("mAudioRecordItem").click("开始录音");
    }

    private static List<LocalEvidenceInfo> recordings() {
        // Reads the stored rows straight from the record store, so the checks do not depend on
        // what the list happens to show.
        return TransferRecordStore.getInstance().queryLocalEvidence(2, null, 0, 0, false, 1, 10);
    }

    @Test
    public void recordingForAMomentAndStoppingAddsAnAudioRowWithARealMp3() throws IOException {
        phone(100, 2048);
        Ui ui = startRecording();
        assertEquals("AudioRecordActivity", ui.current().getClass().getSimpleName());
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up through the shadow NotificationManager while recording is
        // still running.
        assertNotNull(shadowOf(notifications).getNotification(779));
        // Under five seconds the stop is refused and the recording goes on.
        ui.idle(1000).click("tv_stop_record");
        assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast());
        // 1000 + 4500 ms makes 5.5 s, past the minimum, so this stop is accepted; the extra idle
        // lets the screen switch back.
        ui.idle(4500).click("tv_stop_record").idle(500);
        assertEquals("AudioEvidenceActivity", ui.current().getClass().getSimpleName());
        // Dismisses the prompt shown on return so the list with the new row is visible.
        ui.click("取消");
        LocalEvidenceInfo recording = recordings().get(0);
        assertTrue(ui.texts().contains(recording.getFileName()));
        assertTrue(recording.getDuration() >= 5);
        assertMp3(new File(recording.getFilePath()), 5000);
    }

    @Test
    public void aFullStorageRefusesWithCodeFiveAndItsMessage() {
        // Differs from the passing tests only in phone's second argument, and that alone makes the
        // start refused with nothing stored.
        phone(100, 5);
        Ui ui = startRecording().idle(300);
        assertEquals("存储空间不足，无法录音", ShadowToast.getTextOfLatestToast());
        assertEquals("AudioEvidenceActivity", ui.current().getClass().getSimpleName());
        assertTrue(recordings().isEmpty());
    }

    /** The recorder's own watch (battery, storage, reads) stops it from its thread: the MP3 is finished and kept. */
    @Test
    public void theBatteryRunningLowStopsTheRecordingAndKeepsWhatWasRecorded() throws IOException {
        phone(100, 2048);
        Ui ui = startRecording().idle(1500);
        // Sent sticky so a receiver registered earlier or a later sticky query both see it; level
        // 5 of scale 100 is 5 per cent.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 5).putExtra(BatteryManager.EXTRA_SCALE, 100));
        ui.idle(500);
        assertEquals("电量过低，无法录音", ShadowToast.getTextOfLatestToast());
        assertEquals("AudioEvidenceActivity", ui.current().getClass().getSimpleName());
        // About 1.5 s was recorded before the stop, so at least 1000 ms of MP3 is required to have
        // been kept.
        assertMp3(new File(recordings().get(0).getFilePath()), 1000);
    }

    @Test
    public void aCallStopsTheRecordingAndKeepsWhatWasRecorded() throws IOException {
        phone(100, 2048);
        Ui ui = startRecording().idle(1500);
        // The broadcast goes out first, with a short idle, before the shadow's call state is set
        // to ringing; the ringing state is then reported to listeners registered on the
        // TelephonyManager.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        ui.idle(100);
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
        ui.idle(500);
        assertEquals("来电中断了录音", ShadowToast.getTextOfLatestToast());
        assertEquals("AudioEvidenceActivity", ui.current().getClass().getSimpleName());
        LocalEvidenceInfo recording = recordings().get(0);
        assertTrue(ui.texts().contains(recording.getFileName()));
        assertMp3(new File(recording.getFilePath()), 1000);
    }
}
