/*
 * Drives the login screen's click handling by tapping views directly. Counting toasts shows how
 * many login taps reached the handler. Counting started activities shows that both taps on the SMS
 * entry reached theirs.
 */
package com.veldafen.prirorex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The click aspect (issue 4): the login button is on its screen's @DebounceExempt list, so a
 * second tap inside the interval is dropped; ids off the list always go through.
 */
public class ClickDebounceTest extends AppTest {

    @Test
    public void secondLoginTapInsideTheIntervalIsDroppedAndOneAfterItPasses() {
        Ui ui = openLogin();
        View login = ui.find("btn_login");
        // A baseline, so the assertions count only the toasts these taps raise.
        int before = ShadowToast.shownToastCount();
        // Empty fields: each tap that gets through says so in a toast.
        login.performClick();
        login.performClick();
        // Two taps but one toast, with the empty-username message: the second tap never reached
        // the handler.
        assertEquals(before + 1, ShadowToast.shownToastCount());
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        // 600 ms of clock is enough here to get past the interval, so the third tap counts again.
        ui.idle(600);
        login.performClick();
        assertEquals(before + 2, ShadowToast.shownToastCount());
    }

    @Test
    public void tapsOnAnIdOffTheListAllGoThrough() {
        Ui ui = openLogin();
        View sms = ui.find("sms_login");
        sms.performClick();
        sms.performClick();
        // Each handled tap leaves one started activity in the queue, so two non-null pulls mean
        // both taps went through.
        assertNotNull(shadowOf(ui.current()).getNextStartedActivity());
        assertNotNull(shadowOf(ui.current()).getNextStartedActivity());
    }
}
