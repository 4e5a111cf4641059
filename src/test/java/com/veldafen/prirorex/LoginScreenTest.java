/*
 * Tests the login screen's side work: the agreement gate after login, the install report and the
 * hidden environment switch. screen names the current activity, and loginBehindTheAgreement
 * publishes agreement 2 and logs in until the update notice shows. The server is shared across
 * tests in the JVM, so tests that publish version 2 restore version 1 in finally. fingers builds
 * the multi-touch events for the environment switch.
 */
package com.veldafen.prirorex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import app.media.util.ClipboardUtils;
import app.preferences.AppPreferences;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veldafen.prirorex.yeahip.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWebView;

import java.util.Objects;

/** The login screen's own work: the install report, the hidden environment switch, a new agreement. */
public class LoginScreenTest extends AppTest {

    private static String screen(Ui ui) {
        return ui.current().getClass().getSimpleName();
    }

    /** Login as user while the site has published agreement 2, which user has not accepted. */
    private static Ui loginBehindTheAgreement(String user) {
        // Changes state on the shared server; every caller resets it to 1 in a finally block.
        server().publishAgreement(2);
        Ui ui = openLogin().type("user_name", user).type("user_pwd", "demo1234").click("btn_login");
        // Fails the test unless the update notice is on screen.
        ui.find("用户协议已更新，请阅读并同意新版协议后继续使用");
        return ui;
    }

    @Test
    public void decliningTheNewAgreementLogsOut() {
        try {
            Ui ui = loginBehindTheAgreement("demo").click("取消");
            assertEquals("LoginActivity", screen(ui));
            AppPreferences preferences = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
            // Empty token and cookie: declining cleared the stored session, not just the screen.
            assertEquals("", preferences.getAccessToken());
            assertEquals("", preferences.getCookieValue());
        } finally {
            server().publishAgreement(1);
        }
    }

    /** The agreement opens with the session: the server offers that account the new version; accepted, the app goes home. */
    @Test
    public void acceptingTheNewAgreementGoesHome() {
        try {
            Ui ui = loginBehindTheAgreement("unverified").click("去阅读并同意");
            assertEquals("PrirorexWebViewActivity", screen(ui));
            // The texts are joined with '|' so one contains() finds the button's label anywhere on
            // the page.
            assertTrue(String.join("|", ui.texts()).contains("同意第 2 版用户协议"));
            // Accepting, then waiting 1000 ms and skipping the splash via iv_skip, leads to the
            // home screen.
            ui.click("同意第 2 版用户协议").idle(1000).click("iv_skip");
            assertEquals("HomeActivity", screen(ui));
        } finally {
            server().publishAgreement(1);
        }
    }

    /**
     * The phone's web engine runs install.htm's two functions (their answers are given here); the
     * report then goes to the agent with the marker the download page left on the clipboard.
     */
    @Test
    public void installReportCarriesTheClipboardsMarker() {
        Application app = RuntimeEnvironment.getApplication();
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newHtmlText("",
                "下载", "<a data-agent=\"x-prirorex-agent-download-AG7\">下载</a>"));
        Ui ui = openLogin();
        // A baseline, so until() waits for a report sent by this test rather than an earlier one.
        String before = server().lastInstall();
        ShadowWebView web = Shadow.extract((WebView) ui.current().findViewById(R.id.webView));
        // The app asks for canvas info first; only once that callback is answered does it ask for
        // screen info, so the two answers must come in this order.
        assertEquals("javascript:getCanvasInfo()", web.getLastEvaluatedJavascript());
        web.getLastEvaluatedJavascriptCallback().onReceiveValue("{\"canvas\":\"5f3a09c1\"}");
        assertEquals("javascript:getScreenInfo()", web.getLastEvaluatedJavascript());
        web.getLastEvaluatedJavascriptCallback().onReceiveValue("{\"width\":\"360\",\"height\":\"640\",\"pixel\":\"3\"}");
        // The report is sent only after both answers arrive, so the test waits until the last
        // install on the server changes.
        ui.until(() -> !Objects.equals(before, server().lastInstall()));

        JsonObject report = JsonParser.parseString(server().lastInstall()).getAsJsonObject();
        // Only the part of the marker after x-prirorex-agent-download- reaches the report: AG7.
        assertEquals("AG7", report.get("clipboard").getAsString());
        assertEquals("5f3a09c1", report.get("canvas").getAsString());
        assertEquals("360", report.get("width").getAsString());
        // The model field begins with the device brand and an underscore.
        assertTrue(report.get("model").getAsString().startsWith(Build.BRAND + "_"));
        // The app cleared the clipboard's HTML after reading the marker.
        assertEquals("", ClipboardUtils.getClipboardHtml());
    }

    /**
     * Two fingers on the title for more than 3 s, then a shake: the choice is saved. The app then
     * restarts 300 ms later by ending its process; the test stops before that, as Robolectric's
     * main looper runs a delayed task only when the test lets its clock move on.
     */
    @Test
    public void environmentSwitchSavesTheChosenEnvironment() {
        Application app = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Added before the login screen opens, so the screen finds an accelerometer to listen to.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        Ui ui = openLogin();

        View title = ui.find("switch_network_environment");
        // One down time for all four events, so they form a single gesture.
        long time = SystemClock.uptimeMillis();
        title.dispatchTouchEvent(fingers(time, MotionEvent.ACTION_DOWN, 1));
        // ACTION_POINTER_DOWN with pointer index 1 in the action's index bits: the second finger
        // lands; the event carries both pointers.
        title.dispatchTouchEvent(fingers(time, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2));
        ui.idle(3100); // the hold is timed by the wall clock
        // The fingers lift in reverse order, the second finger first and the last one with
        // ACTION_UP.
        title.dispatchTouchEvent(fingers(time, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2));
        title.dispatchTouchEvent(fingers(time, MotionEvent.ACTION_UP, 1));
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{18f, 2f, 9.8f}).setTimestamp(System.nanoTime()).build());
        ui.find("选择网络环境");

        // A click only: Ui.click would run the clock on to the restart, which ends the process.
        ui.find("测试环境").performClick();
        // Choosing 测试环境 saves environment value 1 before any restart.
        assertEquals(1, AppPreferences.getInstance(app).getEnvironmentValue());
        assertEquals("LoginActivity", screen(ui));
    }

    /** A touch event of count fingers, side by side. */
    private static MotionEvent fingers(long downTime, int action, int count) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            // Fingers side by side on one row: x = 20, 60, … and y = 20.
            coords[i].x = 20 + 40 * i;
            coords[i].y = 20;
        }
        // The event time is the current uptime, and downTime ties it to the gesture. The zeros and
        // ones are metaState, buttonState, x and y precision, deviceId, edgeFlags, source and
        // flags.
        return MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
