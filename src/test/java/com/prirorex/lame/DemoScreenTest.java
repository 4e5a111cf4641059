package com.prirorex.lame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.veldafen.prirorex.AppTest;
import com.veldafen.prirorex.Ui;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The recorder demo screen (job 55). */
public class DemoScreenTest extends AppTest {

    private static Ui openDemo() {
        return new Ui().start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    @Test
    public void opensWithItsViews() {
        Ui ui = openDemo();
        assertTrue(ui.texts().contains("音量"));
        ui.find("levelText");
        ui.find("button1");
        assertEquals("开始播放", ((android.widget.Button) ui.find("button2")).getText().toString());
    }

    @Test
    public void playButtonFlipsItsLabelThroughTheClickAspect() {
        Ui ui = openDemo().click("button2");
        assertEquals("停止播放", ((android.widget.Button) ui.find("button2")).getText().toString());
        ui.click("button2");
        assertEquals("开始播放", ((android.widget.Button) ui.find("button2")).getText().toString());
    }
}
