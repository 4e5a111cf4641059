/*
 * Drives the web-evidence screens through Ui against the test server. Submitting an address adds a
 * task row whose status goes from extracting to extracted or failed, but only after a
 * pull-to-refresh. An extracted page can then be previewed as a JPEG, uploaded, and found in the
 * cloud list. Rows are always found by their tv_web_url text across every pull-to-refresh list, so
 * the helpers work whichever tab holds the task. The QR test feeds the scanner's camera a
 * synthetic NV21 frame that encodes the address, and that must end up as the same kind of task.
 */
package com.veldafen.prirorex;

import static com.veldafen.prirorex.Ui.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import app.storage.StoragePaths;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** Web page evidence: tasks, their capture, preview and saving, and the QR scanner. */
public class WebEvidenceTest extends AppTest {

    @Test
    public void submittedPageIsCapturedPreviewedAndSavedToTheCloud() throws Exception {
        // The page is served by the test server, so extraction can succeed and the title checked
        // later is the one that page gives.
        String url = server().baseUrl() + "/page/read_guide";
        Ui ui = submit(loginAs("demo", "demo1234"), url);
        assertEquals("任务添加成功", ShadowToast.getTextOfLatestToast());
        // Dismisses the success dialog; the idle lets the new row reach the list before its status
        // is read.
        ui.click("确定").idle(1000);
        assertEquals("提取中", status(row(ui, url)));

        // The status only moves on after the first list, the task list, is refreshed by pulling.
        ui.pull(lists(ui).get(0));
        // Looked up again after every screen change instead of reusing an earlier View, so each
        // assertion reads whichever view shows url now.
        View row = row(ui, url);
        assertEquals("提取成功", status(row));
        assertEquals("使用指南", ((TextView) row.findViewById(id("tv_web_title"))).getText().toString());

        row.findViewById(id("tv_preview")).performClick();
        // allow() answers the permission prompt and 确定 confirms; the 1500 ms idle gives the
        // capture time to write its JPEG.
        ui.idle(300).allow().click("确定").idle(1500);
        // Takes the most recently modified JPEG, so captures left in the log directory by earlier
        // tests do not matter.
        byte[] jpeg = Files.readAllBytes(newest(StoragePaths.logDirectory(""), ".jpg").toPath());
        Bitmap page = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals("the captured page, drawn by the server", 720, page.getWidth());

        row(ui, url).performClick();
        ui.idle(300).click("上传");
        assertEquals("LocalEditActivity", ui.current().getClass().getSimpleName());
        ui.click("上传").idle(1000);
        assertEquals("证据保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已保存", status(row(ui, url)));
        // The cloud list is the second pull-to-refresh list; the saved evidence is named after the
        // page title plus .jpg.
        ui.click("云端证据").pull(lists(ui).get(1));
        ui.find("使用指南.jpg");
    }

    @Test
    public void emptyAndInvalidAddressesAreRefused() {
        Ui ui = loginAs("demo", "demo1234").click("网页取证").click("tv_input_url");
        ui.click("menu_web_task_extract");
        assertEquals("请输入网址", ShadowToast.getTextOfLatestToast());
        ui.idle(600).type("et_input_url", "不是 网址").click("menu_web_task_extract");
        assertEquals("网址格式不正确", ShadowToast.getTextOfLatestToast());
        assertEquals("WebTaskExtractActivity", ui.current().getClass().getSimpleName());
    }

    @Test
    public void pageNotOnThisMachineFailsAndCanBeExtractedAgain() {
        // The address is not served here, and nanoTime makes it unique so no row from an earlier
        // run can match.
        String url = "http://example.com/i10-" + System.nanoTime();
        Ui ui = submit(loginAs("demo", "demo1234"), url).click("确定").idle(1000);
        ui.pull(lists(ui).get(0));
        View row = row(ui, url);
        assertEquals("提取失败", status(row));

        // On a failed row the preview view reads 提取 and starts a new extraction instead of
        // previewing.
        TextView extract = row.findViewById(id("tv_preview"));
        assertEquals("提取", extract.getText().toString());
        extract.performClick();
        ui.idle(500);
        assertEquals("提取中", status(row(ui, url)));
    }

    @Test
    public void deletedTaskLeavesTheList() {
        String url = server().baseUrl() + "/page/h5_help";
        Ui ui = submit(loginAs("demo", "demo1234"), url).click("确定");
        row(ui, url).performClick();
        ui.idle(300).click("删除").idle(500);
        // Checked right after deletion and again after a refresh, so the row is gone from the
        // server's list and not just hidden on screen.
        assertNull(findRow(ui, url));
        ui.pull(lists(ui).get(0));
        assertNull("gone on the server too", findRow(ui, url));
    }

    @Test
    public void webTaskNeedsRealNameAuthentication() {
        Ui ui = loginAs("unverified", "demo1234").click("网页取证").click("tv_input_url");
        // The unverified account never reaches the address field; the auth tip screen opens
        // instead.
        assertEquals("AuthTipDialogActivity", ui.current().getClass().getSimpleName());
    }

    @Test
    public void scannedQrCodeWithAnAddressBecomesATask() throws Exception {
        String url = server().baseUrl() + "/page/promote";
        Ui ui = loginAs("demo", "demo1234").click("网页取证").click("tv_scan_code");
        assertEquals("CaptureActivity", ui.current().getClass().getSimpleName());

        Camera camera = camera(ui);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The frame uses the preview size from the camera's own parameters, because an NV21
        // buffer's length depends on width and height.
        shadowOf(camera).invokePreviewCallback(frame(url, size.width, size.height));
        // Decoding does not finish within a fixed idle, so this waits for the toast instead.
        ui.until(() -> "任务添加成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("WebEvidenceActivity", ui.current().getClass().getSimpleName());
        assertEquals("任务添加成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(findRow(ui.click("确定"), url));
    }

    /** Web tile → enter address → submit. */
    private static Ui submit(Ui home, String url) {
        return home.click("网页取证").click("tv_input_url").type("et_input_url", url).click("menu_web_task_extract");
    }

    /** The screen's pull-to-refresh lists, in the order of their tabs. */
    private static List<View> lists(Ui ui) {
        return Ui.all(ui.current().getWindow().getDecorView(), "mPtrRecycleView");
    }

    /** The task list's row showing url, or null. */
    private static View findRow(Ui ui, String url) {
        // The first list holding a matching row wins; null only when no list shows url.
        for (View list : lists(ui)) {
            View row = Ui.row(list, "tv_web_url", url);
            if (row != null) {
                return row;
            }
        }
        return null;
    }

    /**
     * Same lookup as findRow, but it fails with the address in the message instead of returning
     * null.
     */
    private static View row(Ui ui, String url) {
        View row = findRow(ui, url);
        assertNotNull("no task row for " + url, row);
        return row;
    }

    private static String status(View row) {
        return ((TextView) row.findViewById(id("tv_task_status"))).getText().toString();
    }

    private static File newest(String dir, String suffix) {
        // listFiles gives null when the directory is missing, hence the assertion; with no
        // matching file the array is empty and files[0] throws.
        File[] files = new File(dir).listFiles((d, name) -> name.endsWith(suffix));
        assertNotNull(files);
        // Sorted newest first by modification time.
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        return files[0];
    }

    /** The scanner's camera, once the system has given its preview a surface (Robolectric gives none itself). */
    private static Camera camera(Ui ui) throws Exception {
        SurfaceView preview = (SurfaceView) ui.find("preview_view");
        // Robolectric never creates a surface, so every registered callback is told surfaceCreated
        // by hand, which is what makes the scanner open its camera.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        // Reads the activity's private field named camera by reflection, so renaming that field
        // breaks this helper.
        Field field = ui.current().getClass().getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(ui.current());
        assertNotNull("the scanner opened the camera", camera);
        return camera;
    }

    /** A camera preview frame (NV21) showing a QR code of text on white. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        // The code takes three quarters of the shorter edge, centred: for example 640×480 gives
        // side 360, left 140, top 60.
        int side = Math.min(width, height) * 3 / 4;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 holds a full-size luma plane followed by interleaved chroma half that size, so
        // width×height×3/2 bytes; 640×480 gives 460800.
        byte[] frame = new byte[width * height * 3 / 2];
        // 0x80 is neutral chroma; the loop below overwrites every luma byte, so only the chroma
        // keeps this value.
        Arrays.fill(frame, (byte) 0x80);
        int left = (width - side) / 2, top = (height - side) / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                boolean inside = x >= left && x < left + side && y >= top && y < top + side;
                // Dark modules get luma 0; light modules and the margin around the code get 0xFF,
                // so the code sits on white.
                frame[y * width + x] = inside && code.get(x - left, y - top) ? 0 : (byte) 0xFF;
            }
        }
        return frame;
    }
}
