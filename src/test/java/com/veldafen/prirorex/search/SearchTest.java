/*
 * Searches evidence by name from the evidence tab, from one kind's screen, and in the local-only
 * search. Local photos are taken through the UI and stored evidence is added with storedEvidence,
 * with names made unique by nanoTime or by the photo's own name. The tests check how many results
 * show and in what order, the full list behind read more, the empty state and the space-only hint,
 * and that deleting a result moves it to the recycle bin.
 */
package com.veldafen.prirorex.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.storage.DatabaseManager;

import com.veldafen.prirorex.AppTest;
import com.veldafen.prirorex.Ui;
import com.veldafen.prirorex.data.dao.LocalEvidenceInfo;
import com.veldafen.prirorex.evidence.SearchLocalEvidenceActivity;
import com.veldafen.prirorex.yeahip.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** Searching evidence by name: local and stored together, or local alone. */
public class SearchTest extends AppTest {

    @Before
    public void onAPhone() {
        phone(100, 2048);
    }

    /** Takes a photo (kept locally, not stored); back on the home screen. Gives its name. */
    private static String takePhoto(Ui ui) {
        ui.click("拍照取证").click("tv_record").allow().click("iv_record").click("取消").back();
        List<LocalEvidenceInfo> records = DatabaseManager.getInstance().getDaoSession().getLocalEvidenceInfoDao().loadAll();
        // The last row loadAll returns is taken as the photo just taken.
        return records.get(records.size() - 1).getFileName();
    }

    private static Ui search(Ui ui, String keyword) {
        return ui.click("证据").click("mIvSearch").type("et_search", keyword).enter("et_search").idle(1000);
    }

    /** Three of each at most, with "read more" listing every stored match. */
    @Test
    public void nameFindsLocalAndStoredEvidenceAndReadMoreListsThemAll() {
        Ui ui = loginAs("demo", "demo1234");
        String photo = takePhoto(ui);
        // The photo's name without extension is part of every stored name, so one search matches
        // all five.
        String key = photo.substring(0, photo.lastIndexOf('.'));
        List<String> stored = Arrays.asList(key + "-1.txt", key + "-2.txt", key + "-3.txt", key + "-4.txt");
        for (String name : stored) {
            storedEvidence("demo", name, randomBytes(10));
        }
        // An unrelated name that the search must not show.
        storedEvidence("demo", "其他" + System.nanoTime() + ".txt", randomBytes(10));
        search(ui, key);
        // Stored first, then local.
        List<String> shown = ui.texts("tv_file_name");
        assertEquals(shown.toString(), 4, shown.size());
        // Only three of the four stored matches are shown, any three of them.
        assertTrue(shown.toString(), stored.containsAll(shown.subList(0, 3)));
        assertEquals(photo, shown.get(3));
        // Searching by name hides the label list.
        assertFalse(ui.current().findViewById(R.id.mLabelListView).isShown());

        ui.click("查看更多");
        assertEquals("EvidenceListActivity", ui.current().getClass().getSimpleName());
        List<String> all = ui.texts("tv_file_name");
        // Four entries, all stored: the local photo is not in this list.
        assertEquals(all.toString(), 4, all.size());
        assertTrue(all.toString(), all.containsAll(stored));
    }

    /** An evidence screen's search goes straight to the stored list of its own kind. */
    @Test
    public void searchFromAKindsScreenListsOnlyThatKind() {
        String name = "文件" + System.nanoTime() + ".txt";
        storedEvidence("demo", name, randomBytes(10));
        // The file tile's search goes straight to the stored list.
        Ui ui = loginAs("demo", "demo1234").click("mFileUploadItem").click("menu_evidence_search")
                .type("et_search", name).enter("et_search").idle(1000);
        assertEquals("EvidenceListActivity", ui.current().getClass().getSimpleName());
        assertEquals(Arrays.asList(name), ui.texts("tv_file_name"));
        // The same name searched from the audio screen's cloud tab finds nothing, since the search
        // is limited to that kind.
        ui.back().back().back().click("mAudioRecordItem").click("云端证据").click("menu_evidence_search")
                .type("et_search", name).enter("et_search").idle(1000);
        assertEquals("EvidenceListActivity", ui.current().getClass().getSimpleName());
        assertTrue(ui.texts("tv_file_name").isEmpty());
    }

    @Test
    public void nothingFoundShowsTheEmptyState() {
        Ui ui = search(loginAs("demo", "demo1234"), "无此证据" + System.nanoTime());
        assertTrue(ui.find("mEmptyView").isShown());
        assertFalse(ui.current().findViewById(R.id.mLabelListView).isShown());
        // Only spaces: no search, the hint instead.
        ui.type("et_search", "   ").enter("et_search");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.search_tip), ShadowToast.getTextOfLatestToast());
    }

    /** Deleting a stored result moves it to the server's recycle bin: a new search doesn't find it. */
    @Test
    public void storedResultDeletedGoesToTheRecycleBin() {
        String name = "删除" + System.nanoTime() + ".txt";
        storedEvidence("demo", name, randomBytes(10));
        Ui ui = search(loginAs("demo", "demo1234"), name);
        // 删除 then 确定 in its confirmation.
        ui.click("tv_file_name").click("删除").click("确定").idle(1000);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.recycle_success), ShadowToast.getTextOfLatestToast());
        // The result leaves the screen at once.
        assertTrue(ui.texts("tv_file_name").isEmpty());
        ui.type("et_search", name).enter("et_search").idle(1000);
        assertTrue(ui.find("mEmptyView").isShown());
        // The recycle bin under 我的 lists it.
        ui.back().click("我的").click("回收站").idle(1000);
        assertTrue(ui.texts().toString(), ui.texts().contains(name));
    }

    /** The local-only search (nothing in the app opens it yet): only the local evidence whose name matches. */
    @Test
    public void localSearchListsOnlyMatchingLocalEvidence() {
        Ui ui = loginAs("demo", "demo1234");
        takePhoto(ui);
        // Waits over a second between the photos; the assertion then needs the first photo's name
        // not to contain the second's stem.
        ui.idle(1100);
        String second = takePhoto(ui);
        // Started by an explicit intent, since no screen opens it.
        ui.start(new Intent(RuntimeEnvironment.getApplication(), SearchLocalEvidenceActivity.class));
        ui.type("et_search", second.substring(0, second.lastIndexOf('.'))).enter("et_search").idle(500);
        assertEquals(Arrays.asList(second), ui.texts("tv_file_name"));
    }
}
