/*
 * Logs in as demo and checks the home screen: the pager's three tabs, the type filter, the banner
 * images, profile usage, the saved location and the quick tools. Some tests call the server's HTTP
 * API through post and get to set up or read the state the screen must show. Others set
 * Robolectric shadows before login: location, overlay permission and the saved quick-tool mode.
 * The shadows of the notification and window managers then show which tools appeared.
 */
package com.veldafen.prirorex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.preferences.AppPreferences;

import com.google.gson.JsonObject;
import com.veldafen.ui.floatview.FloatBallView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.net.URLEncoder;
import java.util.UUID;

import me.ralledor.fury.utils.FileSizeUtils;

/** The home screen: its three tabs, banners, profile, location and quick tools. */
public class HomeTest extends AppTest {

    @Test
    public void homeShowsItsThreeTabs() {
        Ui ui = loginAs("demo", "demo1234");
        // Ui finds views on the pager's current page only.
        ui.find("mPhotographItem");
        // Each find succeeds only after its tab is selected, since find sees only the pager's
        // current page.
        ui.click("证据").find("tv_not_storage_state");
        ui.click("我的").find("hash_file_count");
        // On the profile tab the storage tab's photo tile text is no longer among the texts.
        assertFalse(ui.texts().contains("拍照取证"));
    }

    /** The stored list's type filter offers the evidence types the server lists. */
    @Test
    public void storedListFiltersByTheServersTypes() {
        Ui ui = loginAs("demo", "demo1234").click("证据").click("类型");
        assertTrue(ui.texts().contains("来电录音"));
        assertTrue(ui.texts().contains("短信存证"));
    }

    /** The banners are the server's pictures (sent as Base64 text): one page each, in its colour. */
    @Test
    public void storageTabShowsTheServersBanners() {
        Ui ui = loginAs("demo", "demo1234").idle(1000);
        ViewGroup banners = (ViewGroup) ui.find("llBanner");
        // Two pictures from the server give two child views.
        assertEquals(2, banners.getChildCount());
        assertEquals(0x2F6FBF, topLeftColour((ImageView) banners.getChildAt(0)));
        assertEquals(0xE08A2E, topLeftColour((ImageView) banners.getChildAt(1)));
    }

    private static int topLeftColour(ImageView view) {
        assertTrue(view.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // getPixel returns ARGB; masking off the alpha byte leaves the 0xRRGGBB value the tests
        // compare.
        return bitmap.getPixel(1, 1) & 0xFFFFFF;
    }

    /** Usage as the server holds it: the same account stored a file and a hash from elsewhere. */
    @Test
    public void profileTabShowsTheUserNameAndUsageTheServerHolds() throws Exception {
        // Logs in through the API with the same credentials, for a token to the calls below.
        String token = post("/3/login.json", null, "application/x-www-form-urlencoded",
                "user=demo&password=demo1234").get("access_token").getAsString();
        // A UUID's 32 hex digits, parsed as one number and zero-padded by %064x to 64 digits: a
        // hash unique to this run that still has SHA-256's length.
        String hash = String.format("%064x", new java.math.BigInteger(UUID.randomUUID().toString().replace("-", ""), 16));
        post("/3/hash/create.json", token, "application/json",
                "{\"hash_info\":[{\"name\":\"h\",\"hash\":\"" + hash + "\",\"hash_type\":\"3\"}]}");
        // Creates the file record with a declared size of 3000 and then sends its content under
        // the returned id at index 0.
        String id = post("/3/file/create.json", token, "application/x-www-form-urlencoded",
                "size=3000&name=" + URLEncoder.encode(UUID.randomUUID() + ".txt", "UTF-8")).get("id").getAsString();
        // 3000 NUL characters, which the request body can send as 3000 bytes, matching the
        // declared size.
        post("/3/file/upload.json?index=0&id=" + id, token, "application/octet-stream", new String(new char[3000]));
        // Expected values are read back from the server after these writes, so the assertions hold
        // whatever other tests stored for demo earlier.
        JsonObject info = get("/3/user/info.json", token);

        Ui ui = loginAs("demo", "demo1234").click("我的").idle(500);
        assertTrue(ui.texts().contains("demo"));
        // Formatted with the app's own FileSizeUtils, so the text must match character for
        // character.
        assertTrue(ui.texts().contains("已用流量：" + FileSizeUtils.formatSize(info.get("space_use").getAsLong())));
        assertTrue(ui.texts().contains("哈希文件：" + info.get("hash_use").getAsInt() + "个"));
    }

    /** The device's fix and its address reach the saved location once the user allows it. */
    @Test
    public void locationIsKeptOnceAllowed() {
        Context app = RuntimeEnvironment.getApplication();
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.25);
        fix.setLongitude(120.17);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The provider is enabled and the fix delivered before login, so a fix exists when the app
        // asks for one after allow().
        shadowOf(manager).simulateLocation(fix);

        loginAs("demo", "demo1234").allow();
        AppPreferences preferences = AppPreferences.getInstance(app);
        // The preferences keep coordinates as strings, so 30.25 compares as "30.25".
        assertEquals("30.25", preferences.getLatitude());
        assertEquals("120.17", preferences.getLongitude());
    }

    /** The quick-tool mode as saved in the settings: 2 (off, the default) shows neither tool. */
    @Test
    public void quickToolsAreOffByDefault() {
        // Overlay permission is granted, so only the saved mode decides whether tools appear.
        ShadowSettings.setCanDrawOverlays(true);
        loginAs("demo", "demo1234");
        assertFalse(quickNotification());
        assertFalse(floatBall());
    }

    /** Mode 0 (float ball), saved earlier, with the overlay allowed: the ball and the notification. */
    @Test
    public void floatModeShowsTheBallAndTheNotification() {
        ShadowSettings.setCanDrawOverlays(true);
        // Saved before login, so the app reads mode 0 when it starts.
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).setFastBar1(0);
        loginAs("demo", "demo1234");
        assertTrue(quickNotification());
        assertTrue(floatBall());
    }

    private static boolean quickNotification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The quick-tool notification is looked up by its id, 1001.
        return shadowOf(manager).getNotification(1001) != null;
    }

    private static boolean floatBall() {
        // The shadow of the app's window manager lists every view added to it; a FloatBallView
        // among them means the ball is shown.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(PrirorexApplicationLike.getWindowManager())).getViews()) {
            if (view instanceof FloatBallView) {
                return true;
            }
        }
        return false;
    }
}
