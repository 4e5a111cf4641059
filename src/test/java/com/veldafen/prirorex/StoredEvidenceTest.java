/*
 * Follows stored evidence end to end. An uploaded picture gets a thumbnail and shows under the
 * right type filter; edited name, label and remark reach the list and the detail screen along with
 * the device flags. Delete moves a file to the recycle bin and back again, and the list loads
 * another page as it scrolls. Files reach the server either through the app's upload flow,
 * borrowed from TransferTest, or directly with server().storeFile. after() reads each detail row's
 * value as the text that follows the row's name.
 */
package com.veldafen.prirorex;

import static com.veldafen.prirorex.TransferTest.file;
import static com.veldafen.prirorex.TransferTest.storedList;
import static com.veldafen.prirorex.TransferTest.name;
import static com.veldafen.prirorex.TransferTest.uploaded;
import static com.veldafen.prirorex.TransferTest.onWifi;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.preferences.AppPreferences;
import app.storage.StoragePaths;

import com.veldafen.prirorex.home.adapter.RemoteEvidenceAdapter;

import com.veldafen.network.NetworkEnvironment;
import com.veldafen.prirorex.data.RemoteEvidenceInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The stored evidence list, its detail, edit, delete and the recycle bin. */
public class StoredEvidenceTest extends AppTest {

    @Test
    public void uploadedPictureIsListedWithItsThumbnailAndFilteredByType() throws Exception {
        Ui ui = onWifi();
        // The .png ending makes the uploaded file a picture, not a .bin file.
        String name = name().replace(".bin", ".png");
        // A 40x30 solid red bitmap is saved as PNG, so the thumbnail bytes and the edit screen's
        // width can both be checked exactly.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        Files.write(new File(Environment.getExternalStorageDirectory(), name).toPath(), png.toByteArray());
        stored(ui, name);
        ui.find(name);
        // Thumbnails are found by their thumbnailcz prefix in the record directory; exactly one is
        // expected for this upload.
        File[] thumbnails = new File(StoragePaths.recordDirectory("")).listFiles((dir, f) -> f.startsWith("thumbnailcz"));
        assertEquals(1, thumbnails.length);
        // The thumbnail is a byte-for-byte copy of the PNG that was uploaded.
        assertArrayEquals(png.toByteArray(), Files.readAllBytes(thumbnails[0].toPath()));

        // The camera-type filter must hide the uploaded file, and the file-upload filter must show
        // it again.
        filter(ui, "手机拍照");
        assertFalse(ui.texts().contains(name));
        filter(ui, "文件上传");
        assertTrue(ui.texts().contains(name));
        // Its edit screen shows the picture.
        ui.click(name).click("编辑").idle(500);
        // Width 40 matches the bitmap built above, so the edit screen shows this very picture.
        assertEquals(40, ((BitmapDrawable) ((ImageView) ui.find("iv_evidence")).getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void editedNameLabelAndRemarkShowInTheListAndTheDetailWithTheDeviceFlags() throws Exception {
        // A tester's phone switched to the test environment (the app restarts on it) with a
        // mock-location app installed.
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).setEnvironmentValue(1);
        // Reloads the network environment so the environment value just set is in force before
        // login.
        NetworkEnvironment.loadEnvironment();
        mockLocationAppInstalled();
        Ui ui = onWifi();
        String name = name();
        file(name);
        stored(ui, name);

        String renamed = "改名-" + name;
        String label = "标签" + System.nanoTime();
        ui.click(name).click("编辑").idle(500).type("et_file_name", renamed).type("et_remark", "现场备注");
        ui.click("layout_label").type("et_search", label);
        ((EditText) ui.find("et_search")).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ui.idle(500);
        // The create-label prompt is found by its full text, which embeds the new label; its
        // clickable span is then invoked directly, as a tap on the link would.
        TextView create = (TextView) ui.find("没有找到标签，新建标签“" + label + "”");
        ((Spanned) create.getText()).getSpans(0, create.length(), ClickableSpan.class)[0].onClick(create);
        ui.idle(800);
        // Menu.FIRST is clicked on the current activity twice, with an idle between, so the second
        // click reaches whichever screen the first one leaves showing.
        shadowOf(ui.current()).clickMenuItem(Menu.FIRST);
        ui.idle(300);
        shadowOf(ui.current()).clickMenuItem(Menu.FIRST);
        ui.until(() -> "证据保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the refresh the new name must be listed and the old name gone.
        ui.pull(ui.find("mPtrRecycleView")).find(renamed);
        assertFalse(ui.texts().contains(name));

        ui.click(renamed).click("详情").idle(500);
        assertEquals(renamed, after(ui.texts(), "文件名称："));
        RecyclerView rows = (RecyclerView) ui.find("mRecyclerView");
        // Scrolling to the last row lays out the label, remark and device-flag rows at the end
        // before the texts are read.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        List<String> detail = ui.idle(300).texts();
        assertEquals(label, after(detail, "标签："));
        assertEquals("现场备注", after(detail, "备注："));
        assertEquals("否", after(detail, "设备是否已ROOT："));
        // Yes here matches the mock-location app installed above, while the root flag stays no.
        assertEquals("是", after(detail, "是否安装虚拟定位应用："));
    }

    @Test
    public void deletedEvidenceGoesToTheBinIsRestoredAndDeletedForGood() throws Exception {
        String name = name();
        // The file is stored straight on the server, so the test needs no upload.
        server().storeFile("demo", name, new byte[]{1, 2, 3});
        Ui ui = loginAs("demo", "demo1234").click("证据").click("已存证").idle(500);

        ui.click(name).click("删除").click("确定").idle(500);
        assertEquals("已移入回收站", ShadowToast.getTextOfLatestToast());
        assertFalse(ui.texts().contains(name));
        ui.click("我的").click("回收站").idle(500).click(name).click("详情").idle(500);
        assertEquals(name, after(ui.texts(), "文件名称："));
        // Back in the bin list, restoring the file takes it out of the bin.
        ui.back().click(name).click("还原").idle(500);
        assertEquals("已还原", ShadowToast.getTextOfLatestToast());
        assertFalse(ui.texts().contains(name));
        // The evidence list must be pulled to refresh before it shows the restored file.
        ui.back().click("证据").pull(ui.find("mPtrRecycleView"));
        assertTrue(ui.texts().contains(name));

        ui.click(name).click("删除").click("确定").idle(500);
        // The file is deleted again, then deleted for good from the bin; reopening the bin
        // confirms it is gone.
        ui.click("我的").click("回收站").idle(500).click(name).click("彻底删除").click("确定").idle(500);
        ui.back().click("回收站").idle(500);
        assertFalse(ui.texts().contains(name));
    }

    @Test
    public void storedListLoadsTheNextPageAtItsEnd() throws Exception {
        // 21 files is one more than the first page of 20 asserted below, so a second page holds at
        // least one.
        for (int i = 0; i < 21; i++) {
            server().storeFile("demo", name(), new byte[]{1});
        }
        Ui ui = loginAs("demo", "demo1234").click("证据").click("已存证").idle(500);
        RecyclerView list = (RecyclerView) ((ViewGroup) ui.find("mPtrRecycleView")).getChildAt(0);
        RemoteEvidenceAdapter adapter = (RemoteEvidenceAdapter) list.getAdapter();
        assertEquals(20, adapter.getData().size());
        // Scrolling far past the end triggers loading the next page.
        list.scrollBy(0, 100000);
        ui.idle(800);
        Set<String> ids = new HashSet<>();
        for (RemoteEvidenceInfo info : adapter.getData()) {
            ids.add(info.getId());
        }
        assertTrue(ids.size() > 20);
        // If the first page were loaded again, ids would repeat and the count of distinct ids
        // would be lower than the list size.
        assertEquals("the next page, not the first again", adapter.getData().size(), ids.size());
    }

    /** Uploaded → home → stored evidence. */
    private static Ui stored(Ui ui, String name) {
        // The upload is waited out before the list is opened, so the refresh can find the file.
        return storedList(uploaded(ui, name));
    }

    /** The evidence type filter's popup, the type chosen. */
    static void filter(Ui ui, String type) {
        ui.click("layout_search_type");
        // The popup is the latest popup window Robolectric recorded for the application.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(popup.getContentView(), type);
        ui.idle(800);
    }

    /**
     * Searches depth first for the first TextView whose text equals the given one, clicks it, and
     * returns whether a click happened; siblings after a match are not visited.
     */
    private static boolean click(View view, String text) {
        // contentEquals compares characters against any CharSequence, so styled text matches as
        // well.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The text shown right after the given one, as a detail row's value follows its name. */
    private static String after(List<String> texts, String text) {
        int i = texts.indexOf(text);
        // Gives null when the text is missing or comes last, so the assertEquals checks fail
        // showing the expected value instead of throwing.
        return i < 0 || i + 1 >= texts.size() ? null : texts.get(i + 1);
    }
}
