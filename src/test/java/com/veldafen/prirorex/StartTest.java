/*
 * Launches the app cold from its launcher intent and checks that the first screen is the splash
 * showing both agreement buttons, before any login.
 */
package com.veldafen.prirorex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The app's start: the launcher opens the splash screen, which asks for the agreement first. */
public class StartTest extends AppTest {

    @Test
    public void launcherOpensTheSplashWithTheAgreement() {
        Ui ui = new Ui().start(Ui.launcherIntent());
        assertEquals("SplashActivity", ui.current().getClass().getSimpleName());
        assertTrue(ui.texts().contains("同意并继续"));
        assertTrue(ui.texts().contains("不同意"));
    }
}
