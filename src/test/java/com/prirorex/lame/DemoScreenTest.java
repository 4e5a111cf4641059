/*
 * Robolectric tests that launch MainActivity through a Ui helper, press its buttons by view id,
 * and check labels, the level text, toasts and a 111.mp3 file in external storage. Each test opens
 * a fresh screen. The recording tests call phone(100, 2048) first and wait until levelText leaves
 * "0" before stopping or closing the screen.
 */
package com.prirorex.lame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;

import com.veldafen.prirorex.AppTest;
import com.veldafen.prirorex.Ui;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The recorder demo screen. */
public class DemoScreenTest extends AppTest {

    private static Ui openDemo() {
        // Starts the activity with an explicit intent built on the Robolectric application
        // context.
        return new Ui().start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    @Test
    public void opensWithItsViews() {
        Ui ui = openDemo();
        // "音量" means volume, and each find passes only if that view exists.
        assertTrue(ui.texts().contains("音量"));
        ui.find("levelText");
        ui.find("button1");
        assertEquals("开始播放", ((android.widget.Button) ui.find("button2")).getText().toString());
    }

    @Test
    public void playButtonFlipsItsLabelThroughTheClickAspect() {
        Ui ui = openDemo().click("button2");
        // The label toggles on each press: one click shows "stop playback", a second restores
        // "start playback".
        assertEquals("停止播放", ((android.widget.Button) ui.find("button2")).getText().toString());
        ui.click("button2");
        assertEquals("开始播放", ((android.widget.Button) ui.find("button2")).getText().toString());
    }

    @Test
    public void recordButtonWritesAnMp3AndShowsItsSavedToast() throws Exception {
        phone(100, 2048);
        Ui ui = openDemo().click("button1").idle(1500);
        android.widget.TextView level = (android.widget.TextView) ui.find("levelText");
        // A level other than "0" shows that recording is under way, and the next line expects it
        // to parse above 60.
        ui.until(() -> !"0".equals(level.getText().toString()));
        assertTrue(Double.parseDouble(level.getText().toString()) > 60);
        // A second press of button1 stops recording, and the saved toast is the file path followed
        // by "saved successfully".
        ui.click("button1").until(() -> ShadowToast.getTextOfLatestToast() != null);
        File mp3 = new File(Environment.getExternalStorageDirectory(), "111.mp3");
        assertEquals(mp3.getPath() + "保存成功", ShadowToast.getTextOfLatestToast());
        assertMp3(mp3, 1000);
    }

    /** The play button has its own state: after it, the record button still starts a recording. */
    @Test
    public void recordButtonStillRecordsAfterThePlayButton() {
        phone(100, 2048);
        Ui ui = openDemo().click("button2").idle(1000).click("button1");
        android.widget.TextView level = (android.widget.TextView) ui.find("levelText");
        ui.until(() -> !"0".equals(level.getText().toString()));
    }

    /** Closing the screen mid-recording ends the recording: the file is saved and the microphone freed. */
    @Test
    public void closingTheScreenWhileRecordingSavesTheRecording() throws Exception {
        phone(100, 2048);
        Ui ui = openDemo().click("button1");
        android.widget.TextView level = (android.widget.TextView) ui.find("levelText");
        ui.until(() -> !"0".equals(level.getText().toString()));
        // Finishing the activity instead of pressing button1 must still give the same saved toast.
        ui.current().finish();
        ui.until(() -> ShadowToast.getTextOfLatestToast() != null);
        File mp3 = new File(Environment.getExternalStorageDirectory(), "111.mp3");
        assertEquals(mp3.getPath() + "保存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutANetworkTheRecorderRefusesWithItsMessage() {
        phone(100, 2048);
        // With no active network info, the shadow connectivity manager reports no network.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        openDemo().click("button1").idle(300);
        // The refusal toast reads "network unavailable, cannot record", and no 111.mp3 may exist.
        assertEquals("网络不可用，无法录音", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "111.mp3").exists());
    }
}
