/*
 * Exercises login and the kept session through the Ui driver from AppTest, checking what the user
 * sees (the latest toast, the current activity) and what the app leaves behind (local evidence
 * rows, the stored access token). The order of setup matters in two tests. The migration test
 * fills the local database before logging in. The token test has the server expire tokens only
 * after login has stored one.
 */
package com.veldafen.prirorex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import app.preferences.AppPreferences;
import app.storage.DatabaseManager;

import com.veldafen.prirorex.data.dao.CameraFileInfo;
import com.veldafen.prirorex.data.dao.CameraFileInfoDao;
import com.veldafen.prirorex.data.dao.LocalEvidenceInfoDao;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Login and the session. */
public class LoginTest extends AppTest {

    @Test
    public void goodLoginGoesOnToHome() {
        loginAs("demo", "demo1234");
        // ShadowToast keeps only the most recent toast, so this checks the last message the login
        // flow showed, not any earlier one.
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    /** Two rows of an older version's photo table with one file name become one evidence record at login. */
    @Test
    public void oldPhotoRowsRepeatingANameBecomeOneEvidence() {
        CameraFileInfoDao old = DatabaseManager.getInstance().getDaoSession().getCameraFileInfoDao();
        // Both rows carry the same path and file name, so the loop makes the duplicate that the
        // login migration must fold into one record.
        for (int i = 0; i < 2; i++) {
            old.insert(new CameraFileInfo(null, "/sdcard/DCIM/old.jpg", "old.jpg", "demo", null, null, "0",
                    100, 0, 1_700_000_000_000L, 0, null, null, null, null, "demo"));
        }
        LocalEvidenceInfoDao evidence = DatabaseManager.getInstance().getDaoSession().getLocalEvidenceInfoDao();
        // until polls the condition, so the count is read after the migration has had time to run
        // rather than right after the click; the wait passes only when exactly one row has that
        // name.
        loginAs("demo", "demo1234").until(() -> evidence.queryBuilder()
                .where(LocalEvidenceInfoDao.Properties.FileName.eq("old.jpg")).count() == 1);
    }

    @Test
    public void wrongPasswordShowsTheServersError() {
        // idle(1000) gives the rejected request time to come back before the screen and toast are
        // read.
        Ui ui = openLogin().type("user_name", "demo").type("user_pwd", "wrong-pass").click("btn_login").idle(1000);
        assertEquals("LoginActivity", ui.current().getClass().getSimpleName());
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedSessionSkipsTheLoginScreen() {
        Ui first = loginAs("demo", "demo1234");
        first.current().finish();
        // Finishing the first activity and starting again from the launcher reopens the app;
        // landing on HomeActivity shows the kept session was used without the login screen.
        Ui ui = new Ui().start(Ui.launcherIntent()).idle(1500);
        assertEquals("HomeActivity", ui.current().getClass().getSimpleName());
    }

    @Test
    public void expiredTokenIsRefreshedAndTheAppGoesOn() {
        Ui ui = loginAs("demo", "demo1234");
        AppPreferences preferences = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        // Read before expiry, so the comparison below shows the token was replaced and not merely
        // still present.
        String before = preferences.getAccessToken();
        server().expireAccessTokens();
        // The recycle bin asks the server with the expired token: 20006, then the app flushes.
        ui.click("我的").click("回收站").idle(1000);
        assertEquals("RecycleBinActivity", ui.current().getClass().getSimpleName());
        // Staying on RecycleBinActivity with a different token shows the refresh happened and the
        // request went on, instead of the user being sent back to login.
        assertNotEquals(before, preferences.getAccessToken());
    }
}
