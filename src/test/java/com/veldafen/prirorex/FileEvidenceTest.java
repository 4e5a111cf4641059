/*
 * Puts files into device storage with deviceFile, then logs in and opens the file picker by
 * category. Names read off the list views show which files are listed, how photos group into
 * folders and how the sort menu reorders them. The last two tests follow chosen files either into
 * the upload queue or to the real-name notice. T is a fixed epoch time and DAY one day in
 * milliseconds, so modification times differ by whole days whatever the clock says.
 */
package com.veldafen.prirorex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

/**
 * File evidence: the device's own files by category, sorted as chosen, and the chosen
 * ones handed to the upload queue behind the real-name check.
 */
public class FileEvidenceTest extends AppTest {
    /**
     * DAY = 24 × 3,600,000 = 86,400,000 ms; T + DAY and T + 2 * DAY give distinct, ordered times.
     */
    private static final long DAY = 24 * 3600_000L, T = 1_700_000_000_000L;

    @Test
    public void photosAreListedByFolderAndOnlyPhotos() {
        deviceFile("DCIM/Camera/a.jpg", image(Bitmap.CompressFormat.JPEG), T);
        deviceFile("DCIM/Camera/b.png", image(Bitmap.CompressFormat.PNG), T);
        deviceFile("Pictures/Screenshots/s.png", image(Bitmap.CompressFormat.PNG), T);
        deviceFile("Music/song.mp3", randomBytes(300), T);
        deviceFile("Documents/plan.pdf", randomBytes(300), T);
        // In the photo category the first list holds folders with counts; song.mp3 and plan.pdf
        // are not images and make no folder.
        Ui ui = loginAs("demo", "demo1234").click("mFileUploadItem").click("图片").allow().idle(1000);
        // Sorted first, because only membership is checked here and not the listed order.
        assertEquals(Arrays.asList("Camera(2)", "Screenshots(1)"), sorted(ui.texts("tv_folder_name")));
        ui.click("Camera(2)");
        assertEquals(Arrays.asList("a.jpg", "b.png"), sorted(ui.texts("tv_file_name")));
    }

    @Test
    public void documentsAreSortedByTheChosenOrder() {
        // size: a < c < b; time: c < a < b
        deviceFile("Documents/b.pdf", randomBytes(3000), T + 2 * DAY);
        deviceFile("Download/a.docx", randomBytes(10), T + DAY);
        deviceFile("Documents/c.xlsx", randomBytes(500), T);
        deviceFile("Documents/photo.jpg", image(Bitmap.CompressFormat.JPEG), T);
        Ui ui = loginAs("demo", "demo1234").click("mFileUploadItem").click("文档").allow().idle(1000);
        // Sorted, so this checks membership only: a.docx from Download is included and photo.jpg
        // is left out of documents.
        assertEquals(Arrays.asList("a.docx", "b.pdf", "c.xlsx"), sorted(ui.texts("tv_file_name")));
        ui.click("menu_sort").click("大小排序");
        // Size ascending: a.docx (10 bytes) < c.xlsx (500) < b.pdf (3000); left unsorted, since
        // the order is what is tested.
        assertEquals(Arrays.asList("a.docx", "c.xlsx", "b.pdf"), ui.texts("tv_file_name"));
        // The chosen order again turns it round.
        ui.click("menu_sort").click("大小排序");
        assertEquals(Arrays.asList("b.pdf", "c.xlsx", "a.docx"), ui.texts("tv_file_name"));
        ui.click("menu_sort").click("时间排序");
        // Time ascending: c.xlsx at T, a.docx at T + DAY, b.pdf at T + 2 * DAY.
        assertEquals(Arrays.asList("c.xlsx", "a.docx", "b.pdf"), ui.texts("tv_file_name"));
        ui.click("menu_sort").click("名称排序");
        // Back to name order after the other two orders: a, b, c.
        assertEquals(Arrays.asList("a.docx", "b.pdf", "c.xlsx"), ui.texts("tv_file_name"));
    }

    @Test
    public void twoChosenFilesAreQueuedForUpload() {
        deviceFile("Documents/plan.pdf", randomBytes(800), T);
        deviceFile("Documents/list.xlsx", randomBytes(600), T);
        deviceFile("Documents/other.docx", randomBytes(400), T);
        Ui ui = loginAs("demo", "demo1234").click("mFileUploadItem").click("全部文件").allow().idle(1000);
        // All files: the storage's folders first, then into one of them.
        ui.click("Documents").click("plan.pdf").click("list.xlsx");
        // The button's label counts the chosen files: two taps give (2).
        assertEquals("文件上传(2)", ((TextView) ui.find("tv_upload")).getText().toString());
        // The list's tv_upload opens FileEditActivity; that screen's own tv_upload then queues the
        // files and opens the transmission records.
        ui.click("tv_upload");
        assertEquals("FileEditActivity", ui.current().getClass().getSimpleName());
        ui.click("tv_upload").idle(500);
        assertEquals("TransmissionRecordActivity", ui.current().getClass().getSimpleName());
        // Every text on the records screen, without an id filter, so the queued names are found
        // wherever they are shown.
        List<String> queued = ui.texts();
        assertTrue(queued.toString(), queued.contains("plan.pdf") && queued.contains("list.xlsx"));
        // other.docx was never tapped, so it must not be queued.
        assertFalse(queued.contains("other.docx"));
    }

    @Test
    public void unverifiedAccountGetsTheAuthenticationNotice() {
        deviceFile("Documents/plan.pdf", randomBytes(800), T);
        // The same path as a normal upload, but the account named unverified is stopped before the
        // edit screen.
        Ui ui = loginAs("unverified", "demo1234").click("mFileUploadItem").click("文档").allow().idle(1000);
        ui.click("plan.pdf").click("tv_upload");
        assertEquals("AuthTipDialogActivity", ui.current().getClass().getSimpleName());
        // Compared against the app's string resource, so the assertion follows the app's own
        // wording.
        assertTrue(ui.texts().contains(RuntimeEnvironment.getApplication().getString(
                com.veldafen.prirorex.yeahip.R.string.account_need_authenticate_tip)));
    }


    /**
     * A real 40×30 image, compressed, so the file carries a genuine JPEG or PNG encoding;
     * Bitmap.compress ignores the quality of 90 for PNG.
     */
    private static byte[] image(Bitmap.CompressFormat format) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(format, 90, out);
        return out.toByteArray();
    }

    private static List<String> sorted(List<String> list) {
        // A null comparator sorts in natural String order. The argument list itself is sorted and
        // returned, so it must be mutable.
        list.sort(null);
        return list;
    }
}
