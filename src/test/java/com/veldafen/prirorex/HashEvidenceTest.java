/*
 * Covers entering a hash by hand, hashing a picked file, and checking a hash or an evidence-bag
 * number against the server. openHashInput opens the form from the home screen. checkHash runs a
 * check from the home screen and asserts that the result screen opened. sha256 computes the
 * expected lowercase hex digest locally. Random content keeps each hash unique, because the server
 * outlives each test's sandbox.
 */
package com.veldafen.prirorex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.veldafen.prirorex.home.fragment.HomeStorageFragment;
import com.veldafen.prirorex.yeahip.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

/** Hash evidence, the hash check and the evidence-bag check. */
public class HashEvidenceTest extends AppTest {

    @Test
    public void enteredSha256IsStoredAndFoundByTheHashCheck() {
        // Random bytes give a hash no other test has stored, so a pass can only come from this
        // entry.
        String hash = sha256(randomBytes(100));
        Ui ui = openHashInput().type("et_file_name", "合同扫描件").type("et_hash_code", hash).click("tv_upload").idle(500);
        assertEquals("证据保存成功", ShadowToast.getTextOfLatestToast());
        // Back from the form lands on the hash evidence list, where the new name shows.
        ui.back();
        assertEquals("HashEvidenceActivity", ui.current().getClass().getSimpleName());
        assertTrue(ui.texts().contains("合同扫描件"));
        // A second back reaches the home screen, where checkHash begins.
        checkHash(ui.back(), hash);
        assertTrue(ui.texts().toString(), ui.texts().contains("哈希校验通过") && ui.texts().contains("合同扫描件"));
        // Listed among the stored evidence of all types.
        StoredEvidenceTest.filter(TransferTest.storedList(ui), "全部类型");
        assertTrue(ui.texts().toString(), ui.texts().contains("合同扫描件"));
    }

    @Test
    public void malformedHashesAreRefused() {
        Ui ui = openHashInput().type("et_file_name", "合同");
        // The app counts the characters: 64 for SHA-256, 128 once SHA-512 is chosen.
        ui.type("et_hash_code", sha256(randomBytes(10)).substring(1)).click("tv_upload");
        assertEquals("请输入正确的哈希值", ShadowToast.getTextOfLatestToast());
        // With SHA-512 chosen, the 64-character SHA-256 digest is too short of 128.
        ui.click("layout_hash_algorithm").click("SHA-512").type("et_hash_code", sha256(randomBytes(10))).idle(500).click("tv_upload");
        assertEquals("请输入正确的哈希值", ShadowToast.getTextOfLatestToast());
        // The right length, but not hexadecimal: the server refuses it and the form keeps it.
        String notHex = "g" + sha256(randomBytes(10)).substring(1);
        ui.click("layout_hash_algorithm").click("SHA-256").type("et_hash_code", notHex).idle(500).click("tv_upload").idle(500);
        assertEquals("哈希值格式不正确", ShadowToast.getTextOfLatestToast());
        assertEquals(notHex, ((TextView) ui.find("et_hash_code")).getText().toString());
    }

    @Test
    public void fileHashedHereMatchesTheSameFileUploadedEarlier() {
        byte[] content = randomBytes(2000);
        File file = deviceFile("Documents/报价单.pdf", content, System.currentTimeMillis());
        Ui ui = loginAs("demo", "demo1234").click("mFileUploadItem").click("文档").allow().idle(1000);
        // The first tv_upload leaves the picker and the second, on the edit screen, queues the
        // upload; 1000 ms lets it finish before the hash is checked.
        ui.click("报价单.pdf").click("tv_upload").click("tv_upload").idle(1000);
        ui.back().back().back();
        // pick(file) answers the file chooser with the file uploaded above; the app then fills in
        // the name and the hash itself.
        ui.click("哈希上传").click("开始上传").click("哈希文件上传").click("tv_choose_file").pick(file).idle(500);
        assertEquals("报价单.pdf", ((TextView) ui.find("et_file_name")).getText().toString());
        String hashed = ((TextView) ui.find("et_hash_code")).getText().toString();
        // HexFormat.of() writes lowercase hex, so this also requires the app to show its digest in
        // lowercase.
        assertEquals(sha256(content), hashed);
        // Two backs lead from the hash form to the home screen.
        checkHash(ui.back().back(), hashed);
        assertTrue(ui.texts().toString(), ui.texts().contains("哈希校验通过") && ui.texts().contains("报价单.pdf"));
    }

    @Test
    public void unknownHashFailsTheCheck() {
        Ui ui = loginAs("demo", "demo1234");
        checkHash(ui, sha256(randomBytes(100)));
        // A hash of fresh random bytes was never stored, so the check must fail.
        assertTrue(ui.texts().contains("哈希校验未通过"));
    }

    @Test
    public void unknownEvidenceBagNumberIsReportedNotFound() {
        Ui ui = loginAs("demo", "demo1234");
        // No tile of the home screen carries this id; its handler opens the check.
        HomeStorageFragment storage = null;
        // Scans every attached fragment and keeps the last HomeStorageFragment; storage stays null
        // if none is attached.
        for (Fragment fragment : ((FragmentActivity) ui.current()).getSupportFragmentManager().getFragments()) {
            storage = fragment instanceof HomeStorageFragment ? (HomeStorageFragment) fragment : storage;
        }
        // A bare view that carries only the id the fragment's onClick reads.
        View item = new View(ui.current());
        item.setId(R.id.mVerifyEvidenceBagItem);
        storage.onClick(item);
        ui.idle(300);
        assertEquals("VerifyEvidenceBagActivity", ui.current().getClass().getSimpleName());
        // A number the server has no bag for, so the check reports it missing and names it on the
        // screen.
        ui.type("et_file_code", "CZ19990101000001").click("tv_check").idle(500);
        assertEquals("证书编号不存在", ShadowToast.getTextOfLatestToast());
        assertTrue(ui.texts().contains("未能验证证书编号 CZ19990101000001"));
    }

    private static Ui openHashInput() {
        return loginAs("demo", "demo1234").click("哈希上传").click("开始上传");
    }

    /** From the home screen: the hash check of hash, on to its result. */
    private static void checkHash(Ui home, String hash) {
        home.click("哈希校验").type("et_hash_code", hash).click("tv_check").idle(500);
        assertEquals("CheckResultActivity", home.current().getClass().getSimpleName());
    }

    private static String sha256(byte[] data) {
        try {
            // SHA-256 is required of every Java platform, so the catch only turns a checked
            // exception into an assertion failure.
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        }
    }
}
