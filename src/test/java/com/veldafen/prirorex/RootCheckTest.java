/*
 * Checks that a device with test-keys build tags is stopped at the splash screen with the root
 * warning, and that confirming the warning leaves no activity running.
 */
package com.veldafen.prirorex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;

/** The splash screen's root check (issue 4): a rooted device goes no further than the splash. */
public class RootCheckTest extends AppTest {

    @Test
    public void rootedDeviceIsStoppedAtTheSplash() {
        // Set before launch so the splash screen's check sees a rooted build.
        ShadowBuild.setTags("test-keys");
        Ui ui = new Ui().start(Ui.launcherIntent());
        assertTrue(ui.texts().contains("检测到设备已ROOT，为保证存证安全，应用无法继续使用"));
        // No agree button shows the flow never reached the agreement.
        assertFalse(ui.texts().contains("同意并继续"));
        // Confirming closes the app instead of going on to the agreement or login.
        ui.click("确定");
        assertNull(ui.current());
    }
}
