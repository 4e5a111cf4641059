package com.veldafen.prirorex;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import evidenceserver.EvidenceServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Random;

/**
 * Base of the tests that go through the app as a user does: from the launcher, against the
 * stand-in evidence server; each test in a fresh app process.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

    protected static EvidenceServer server() {
        return EvidenceServer.shared();
    }

    /** Launcher → agreement accepted → login screen. */
    protected static Ui openLogin() {
        Ui ui = new Ui().start(Ui.launcherIntent()).click("同意并继续").idle(1500);
        assertEquals("LoginActivity", ui.current().getClass().getSimpleName());
        return ui;
    }

    /** Launcher → login with the given account → past the gesture set-up prompt, on the home screen. */
    protected static Ui loginAs(String user, String password) {
        Ui ui = openLogin().type("user_name", user).type("user_pwd", password).click("btn_login").idle(1500);
        if (ui.current().getClass().getSimpleName().equals("GestureActivity")) {
            ui.click("iv_skip");
        }
        assertEquals("HomeActivity", ui.current().getClass().getSimpleName());
        return ui;
    }

    /** A file on the device's external storage, as the user left it there. */
    protected static File deviceFile(String path, byte[] data, long modified) {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try {
            Files.write(file.toPath(), data);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        file.setLastModified(modified);
        return file;
    }

    /** Content no other test has. */
    protected static byte[] randomBytes(int size) {
        byte[] data = new byte[size];
        new Random().nextBytes(data);
        return data;
    }
}
