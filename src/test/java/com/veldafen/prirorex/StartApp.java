/*
 * Starts the app on a simulated phone, replays a scripted list of UI steps taken from system
 * properties, then dumps the final screen as text and as a picture; it asserts nothing. The phone
 * is set up before launch, and the activity comes from start.activity. Each step line is matched
 * by its prefix to one Ui action, and the steps run in order. Everything goes to standard out:
 * each step as it runs, then the current activity class, the screen texts, the latest toast and
 * the picture's path.
 */
package com.veldafen.prirorex;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The start command (README): launches the manifest's launcher activity, or the activity named in
 * -Dstart.activity, against the stand-in evidence server, runs the steps in -Dstart.steps
 * (click:<id or text>, tap:<id or text>, clickin:<text>=<id>, type:<id>=<text>, wait:<ms>, back, allow,
 * pull:<list id>, enter:<field id>, link:<link text>, draw:<id>=<cells>, away:<ms>; one a line), then
 * prints the texts on the screen and saves a picture of it.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {AppTest.PhoneMediaRecorder.class, AppTest.PhoneCamera.class, AppTest.PhoneWebView.class, AppTest.PhoneVideoView.class})
public class StartApp {

    @Test
    public void start() throws Exception {
        // A charged phone with this machine's free disk space, joined to Wi-Fi as at home.
        AppTest.phone(100, (int) (new File(System.getProperty("java.io.tmpdir")).getUsableSpace() >> 20));
        AppTest.wifi();
        String name = System.getProperty("start.activity", "");
        // Both an empty name and "-" select the launcher intent, so a caller can pass a
        // placeholder.
        Intent intent = name.isEmpty() || name.equals("-") ? Ui.launcherIntent()
                : new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
        Ui ui = new Ui().start(intent);
        // Steps are split on newlines; blank lines are skipped, and an unrecognised step is echoed
        // but does nothing.
        for (String step : System.getProperty("start.steps", "").split("\n")) {
            if (step.isEmpty()) {
                continue;
            }
            System.out.println("> " + step);
            // Everything after the first colon is the argument; back and allow have no colon, so
            // indexOf gives -1, arg becomes the whole step, and it goes unused.
            String arg = step.substring(step.indexOf(':') + 1);
            if (step.startsWith("click:")) {
                ui.click(arg);
            } else if (step.startsWith("tap:")) {
                ui.tap(arg);
            } else if (step.startsWith("clickin:")) {
                // The split is at the first '=', so the first part cannot contain '=' but the
                // second can; for example, type:et_remark=a=b types "a=b". A step without '='
                // throws StringIndexOutOfBoundsException.
                ui.clickIn(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
            } else if (step.startsWith("type:")) {
                ui.type(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
            } else if (step.startsWith("wait:")) {
                // A non-numeric wait throws NumberFormatException and ends the run.
                ui.idle(Long.parseLong(arg));
            } else if (step.equals("back")) {
                ui.back();
            } else if (step.equals("allow")) {
                ui.allow();
            } else if (step.startsWith("pull:")) {
                ui.pull(ui.find(arg));
            } else if (step.startsWith("enter:")) {
                ui.enter(arg);
            } else if (step.startsWith("link:")) {
                ui.clickLink(arg);
            } else if (step.startsWith("draw:")) {
                ui.draw(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
            } else if (step.startsWith("away:")) {
                ui.away(Long.parseLong(arg));
            }
        }
        System.out.println("=== " + ui.current().getClass().getName());
        for (String text : ui.texts()) {
            System.out.println("  " + text);
        }
        // The toast line is printed only if a toast was shown during the run.
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("=== toast: " + ShadowToast.getTextOfLatestToast());
        }
        // When start.picture is unset, the picture goes to target/screen.png, relative to the
        // working directory.
        File file = new File(System.getProperty("start.picture", "target/screen.png"));
        ui.picture(file);
        System.out.println("picture: " + file.getAbsolutePath());
    }
}
