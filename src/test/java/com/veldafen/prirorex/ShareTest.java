/*
 * Covers two ways of sharing: a stored file's link is copied to the clipboard and fetched back
 * from the server, and the app invitation goes out through the platform share chooser. storedFile
 * talks to the server's JSON API directly. It logs in, creates a file record and uploads the
 * content, so tests elsewhere, SettingsTest among them, can start with a file already stored.
 */
package com.veldafen.prirorex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** Sharing: a stored evidence's link from the server, and the app's invitation. */
public class ShareTest extends AppTest {

    /** A file demo stored on the server earlier, from elsewhere: its name. */
    static String storedFile(String text) throws Exception {
        String form = "application/x-www-form-urlencoded";
        // The form-encoded login yields the access token used by the next two calls.
        String token = post("/3/login.json", null, form, "user=demo&password=demo1234").get("access_token").getAsString();
        // A random UUID name keeps runs and tests from seeing each other's files.
        String name = UUID.randomUUID() + ".txt";
        // The size sent is the string's char count, so callers pass ASCII text, where the char
        // count equals the byte count.
        String id = post("/3/file/create.json", token, form, "size=" + text.length() + "&name=" + name).get("id").getAsString();
        // The whole content goes up as a single chunk at index 0.
        post("/3/file/upload.json?index=0&id=" + id, token, "application/octet-stream", text);
        return name;
    }

    /** The link channel: the server's link and its password are copied; with them the file is there. */
    @Test
    public void storedEvidenceIsSharedAsTheServersLink() throws Exception {
        String name = storedFile("shared evidence");
        Ui ui = loginAs("demo", "demo1234").click("证据").idle(1000);
        ui.click(name).click("分享").click("复制链接").idle(500);
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        // The copied text is the link followed by the password after the separator; link[1] exists
        // only if the separator is present.
        String[] link = AccountTest.clipboard().split(" 密码：");
        assertTrue(link[0].startsWith(server().baseUrl() + "/s/"));
        String page;
        // The share page is fetched with the password as the pwd query parameter, and the page
        // must name the file.
        try (InputStream in = new URL(link[0] + "?pwd=" + link[1]).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(page, page.contains(name));
    }

    /** The invitation goes to the platform through the share chooser, with the app's link. */
    @Test
    public void invitationIsHandedToTheShareChooser() {
        Ui ui = loginAs("demo", "demo1234").click("我的").click("user_info_layout").click("分享应用").click("立即分享");
        ui.click("微信");
        // outside() gives the intent the app sent out, here the chooser that wraps the send
        // intent.
        Intent chooser = ui.outside();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://m.invite.example"));
        // After handing off, the app stays on InviteActivity.
        assertEquals("InviteActivity", ui.current().getClass().getSimpleName());
    }
}
