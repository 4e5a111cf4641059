/*
 * Opens stored evidence from the stored list and checks each kind of preview. Text is fetched
 * after a mobile-data prompt and shown in a WebView from a local file. SMS backups are listed
 * message by message, video plays and pauses on a touch, unknown kinds are handed to another app
 * through a content URI, and audio plays in a bottom sheet. The confirm file shows the server's
 * extraction code and a bundled page rendering the downloaded PDF. Every test starts from the same
 * device state; wifi() is added only where no mobile-data prompt should appear.
 */
package com.veldafen.prirorex.evidence;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.provider.OpenableColumns;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import app.storage.StoragePaths;
import app.storage.TransferRecordStore;

import com.veldafen.prirorex.AppTest;
import com.veldafen.prirorex.Ui;
import com.veldafen.prirorex.yeahip.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/**
 * Preview: a stored evidence fetched and shown by its kind, the audio player and
 * the confirm file. (A local photo going to the image viewer: PhotoEvidenceTest.)
 */
public class PreviewTest extends AppTest {

    @Before
    public void onAPhone() {
        phone(100, 2048);
    }

    private static String unique(String extension) {
        // The nanoTime part keeps each name unique, so clicking it hits only this test's row.
        return "预览" + System.nanoTime() + extension;
    }

    /** Evidence tab → stored list → the row named name → item in its menu. */
    private static Ui fromStoredList(Ui ui, String name, String item) {
        return ui.click("证据").click("已存证").idle(1000).click(name).click(item).idle(1000);
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The file the preview's web view shows. */
    private static File shownText(Ui ui) {
        // The preview puts its content view as the first child of preview_layout; for text that is
        // a WebView.
        WebView page = (WebView) ((ViewGroup) ui.find("preview_layout")).getChildAt(0);
        String url = shadowOf(page).getLastLoadedUrl();
        // A local file URL is required; stripping the scheme gives the path on disk.
        assertTrue(url, url.startsWith("file://"));
        return new File(url.substring("file://".length()));
    }

    @Test
    public void storedTextNotHereYetIsFetchedAfterAskingOffWifiThenShownAsText() throws IOException {
        byte[] text = "现场记录：下午三点".getBytes(StandardCharsets.UTF_8);
        String name = unique(".txt");
        String id = storedEvidence("demo", name, text);
        Ui ui = fromStoredList(loginAs("demo", "demo1234"), name, "预览");
        assertTrue(ui.texts().contains(string(R.string.not_wifi_download_tip)));
        ui.click("确定").idle(1000);
        assertEquals("PreviewActivity", ui.current().getClass().getSimpleName());
        // The bytes shown equal the bytes stored, so the file arrives unchanged.
        assertArrayEquals(text, Files.readAllBytes(shownText(ui).toPath()));
        // Kept as a finished download of its size.
        assertEquals(2, TransferRecordStore.getInstance().getDownloadInfoByFileId(id).getDownloadStatus());
        assertEquals(text.length, TransferRecordStore.getInstance().getDownloadInfoByFileId(id).getCurrentSize());
    }

    @Test
    public void decliningTheMobileDataDownloadClosesThePreviewWithNothingFetched() {
        String name = unique(".txt");
        storedEvidence("demo", name, randomBytes(100));
        // 取消 answers the mobile-data prompt.
        Ui ui = fromStoredList(loginAs("demo", "demo1234"), name, "预览").click("取消").idle(500);
        assertEquals("HomeActivity", ui.current().getClass().getSimpleName());
        // The log directory, where the preview would put the file, gets nothing.
        assertFalse(new File(StoragePaths.logDirectory(name)).exists());
    }

    @Test
    public void downloadedTextOpensFromTheDownloadList() throws IOException {
        wifi();
        byte[] text = "下载后打开".getBytes(StandardCharsets.UTF_8);
        String name = unique(".txt");
        storedEvidence("demo", name, text);
        Ui ui = fromStoredList(loginAs("demo", "demo1234"), name, "下载").idle(1000);
        // The finished download appears under 传输 → 下载, and 打开文件 opens it in the same
        // PreviewActivity.
        ui.click("传输").click("下载").idle(500).click(name).click("打开文件");
        assertEquals("PreviewActivity", ui.current().getClass().getSimpleName());
        assertArrayEquals(text, Files.readAllBytes(shownText(ui).toPath()));
    }

    /** Messages in one minute share its heading; one sent to two numbers says so. */
    @Test
    public void smsFileIsListedMessageByMessage() {
        wifi();
        // The first two messages are 20000 ms apart and share one minute heading; the third comes
        // 600000 ms, ten minutes, later and gets a new heading. Being type 2, it is shown with a
        // To prefix, its comma-separated numbers joined by semicolons.
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><smses>"
                + "<item address=\"10086\" date=\"1700000000000\" type=\"1\" body=\"余额不足\"/>"
                + "<item address=\"10086\" date=\"1700000020000\" type=\"1\" body=\"请尽快充值\"/>"
                + "<item address=\"13800000001,13800000002\" date=\"1700000600000\" type=\"2\" body=\"好的\"/></smses>";
        String name = unique(".prfs");
        storedEvidence("demo", name, xml.getBytes(StandardCharsets.UTF_8));
        Ui ui = fromStoredList(loginAs("demo", "demo1234"), name, "预览");
        List<String> texts = ui.texts();
        assertEquals(Arrays.asList("2023-11-15 06:13", "余额不足", "请尽快充值", "2023-11-15 06:23",
                "(To:13800000001;13800000002)好的"), texts.subList(texts.indexOf(name) + 1, texts.size()));
        // The sent message uses the outbox message view.
        assertEquals(R.id.tv_outbox_message, ui.find("(To:13800000001;13800000002)好的").getId());
    }

    /** The video plays; a touch pauses it and brings up the play button, which goes on playing. */
    @Test
    public void videoPlaysPausesOnATouchAndGoesOnFromThePlayButton() {
        wifi();
        String name = unique(".mp4");
        storedEvidence("demo", name, randomBytes(3000));
        Ui ui = fromStoredList(loginAs("demo", "demo1234"), name, "预览");
        VideoView video = (VideoView) ((ViewGroup) ui.find("preview_layout")).getChildAt(0);
        ShadowVideoView player = shadowOf(video);
        // The player is given the log-directory path for the name, where the fetched file is kept.
        assertEquals(StoragePaths.logDirectory(name), player.getVideoURIString());
        assertTrue(video.isPlaying());
        long now = SystemClock.uptimeMillis();
        // Sent through dispatchTouchEvent as an ACTION_DOWN at (10, 10), as a real touch would
        // arrive.
        video.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ui.idle(300);
        assertFalse(video.isPlaying());
        // The play button is found by its icon string.
        ui.click(string(R.string.ic_play));
        assertTrue(video.isPlaying());
    }

    /** A kind the app can't show goes to another app, which reads the file through the app's file provider. */
    @Test
    public void otherKindsAreHandedToAnotherApp() {
        wifi();
        // nanoTime in the contents makes this file differ from any earlier one.
        byte[] pdf = ("%PDF-1.4 " + System.nanoTime()).getBytes(StandardCharsets.US_ASCII);
        String name = unique(".pdf");
        storedEvidence("demo", name, pdf);
        Ui ui = fromStoredList(loginAs("demo", "demo1234"), name, "预览");
        Intent view = ui.outside();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // A content scheme, not a file path: the other app reads the file through the provider.
        assertEquals("content", view.getData().getScheme());
        // Queries the provider as the receiving app would; the display name and size must match
        // the stored file.
        try (Cursor file = RuntimeEnvironment.getApplication().getContentResolver().query(view.getData(), null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals(name, file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(pdf.length, file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }
        // Once handed off, the preview closes and home is shown again.
        assertEquals("HomeActivity", ui.current().getClass().getSimpleName());
    }

    /** A stored recording is fetched into the bottom sheet and plays; the button pauses it; 下载 then gives the user the file. */
    @Test
    public void storedAudioIsFetchedAndPlays() throws IOException {
        String name = unique(".mp3");
        byte[] mp3 = mp3(400);
        String id = storedEvidence("demo", name, mp3);
        Ui ui = fromStoredList(loginAs("demo", "demo1234"), name, "预览");
        assertEquals("AudioPreviewActivity", ui.current().getClass().getSimpleName());
        // 400 frames of 576 samples at 22050 Hz come to about 10.4 s, shown truncated as 00:00:10.
        assertEquals("00:00:10", text(ui, "tv_total_time"));
        // While playing, the control shows the pause icon.
        assertEquals(string(R.string.ic_pause), text(ui, "iv_play_control"));
        String heard = text(ui, "tv_current_time");
        ui.idle(500);
        // The position advances over 500 ms, so the audio is playing.
        assertNotEquals(heard, text(ui, "tv_current_time"));

        ui.click("iv_play_control");
        assertEquals(string(R.string.ic_play), text(ui, "iv_play_control"));
        heard = text(ui, "tv_current_time");
        ui.idle(500);
        // The position holds still, so the audio is paused.
        assertEquals(heard, text(ui, "tv_current_time"));

        // The preview has already fetched the whole file into its download record before 下载 is
        // pressed.
        assertEquals(mp3.length, TransferRecordStore.getInstance().getDownloadInfoByFileId(id).getCurrentSize());
        wifi();
        // alpha_view closes the sheet; back on the list, the row's menu offers 下载.
        ui.click("alpha_view").idle(1000).click(name).click("下载");
        File saved = new File(StoragePaths.sharedDirectory(name));
        // Polls until the shared copy reaches full size, since the download finishes
        // asynchronously.
        ui.until(() -> saved.length() == mp3.length);
        assertArrayEquals(mp3, Files.readAllBytes(saved.toPath()));
    }

    /** The extraction code the server gave for the file, then its confirm PDF in the page that shows it. */
    @Test
    public void confirmFileShowsTheServersExtractionCodeAndThePdf() throws IOException {
        String name = unique(".txt");
        String id = storedEvidence("demo", name, randomBytes(50));
        Ui ui = fromStoredList(loginAs("demo", "demo1234"), name, "查看确认文件").idle(500);
        assertEquals("ConfirmFilePreviewActivity", ui.current().getClass().getSimpleName());
        // The text must begin with the code the server issued for this id, followed by a comma.
        assertTrue(text(ui, "tv_extraction_code"), text(ui, "tv_extraction_code").startsWith("提取码：" + server().confirmCode(id) + "，"));
        // The PDF is downloaded into the document directory as confirm_<id>.pdf.
        File pdf = new File(StoragePaths.documentDirectory("confirm_" + id + ".pdf"));
        assertEquals("%PDF", new String(Files.readAllBytes(pdf.toPath()), 0, 4, StandardCharsets.US_ASCII));
        WebView page = (WebView) ui.find("webView");
        // The bundled index.htm is loaded with the PDF's path as its query string.
        assertEquals("file:///android_asset/index.htm?" + pdf, shadowOf(page).getLastLoadedUrl());
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("index.htm")) {
            // Checks that the page reads location.search, so the path passed in the query is
            // actually used.
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("location.search"));
        }
        ui.click("menu_download");
        // The download menu hands the PDF to another app.
        assertEquals("application/pdf", ui.outside().getType());
    }

    private static String text(Ui ui, String id) {
        return ((TextView) ui.find(id)).getText().toString();
    }

    /** MPEG-2 layer III frames (32 kbit/s, 22050 Hz, mono) of silence. */
    private static byte[] mp3(int frames) {
        // 104 bytes per frame matches 72 × 32000 / 22050 ≈ 104.5 rounded down with no padding;
        // only the 4-byte header is set and the rest stays zero, giving silence.
        byte[] data = new byte[104 * frames];
        for (int i = 0; i < data.length; i += 104) {
            data[i] = (byte) 0xff;
            data[i + 1] = (byte) 0xf3;
            data[i + 2] = 0x40;
            data[i + 3] = (byte) 0xc0;
        }
        return data;
    }
}
