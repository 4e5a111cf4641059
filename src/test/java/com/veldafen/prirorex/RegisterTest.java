/*
 * Tests the login screen's web pages, SMS-code login and phone registration against the test
 * server, which exposes the last code it sent to each number. sendCode requests a code and waits
 * until the server has recorded it. wrong makes a near miss of that code. assertHome settles on
 * the home screen, skipping the gesture prompt that may come first.
 */
package com.veldafen.prirorex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

/** The login screen's other ways in: the server's pages, SMS login and registration. */
public class RegisterTest extends AppTest {

    /** The code sent with its last digit changed. */
    private static String wrong(String code) {
        // Only the last digit changes, wrapping from 9 to 0: 4821 gives 4822 and 4829 gives 4820,
        // so the wrong code keeps its length and differs in one place.
        return code.substring(0, code.length() - 1) + (char) ('0' + (code.charAt(code.length() - 1) - '0' + 1) % 10);
    }

    private static String screen(Ui ui) {
        return ui.current().getClass().getSimpleName();
    }

    /** Types the phone, asks for a code and gives the code the server sent it. */
    private static String sendCode(Ui ui, String phone) {
        // Waits until the server holds a code for this number, since the request completes after
        // the click.
        ui.type("et_phone", phone).click("btn_send_code").until(() -> server().lastSmsCode(phone) != null);
        return server().lastSmsCode(phone);
    }

    /** Home, past the gesture set-up prompt, after the toast. */
    private static void assertHome(Ui ui, String toast) {
        // Either screen ends the wait, because the app may ask for a gesture to be set before it
        // reaches home.
        ui.until(() -> screen(ui).equals("HomeActivity") || screen(ui).equals("GestureActivity"));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        if (screen(ui).equals("GestureActivity")) {
            ui.click("iv_skip");
        }
        assertEquals("HomeActivity", screen(ui));
    }

    @Test
    public void forgotPasswordAndCreateAccountOpenTheServersPages() {
        Ui ui = openLogin().click("forget_pwd");
        assertEquals("PrirorexWebViewActivity", screen(ui));
        assertTrue(ui.texts().contains("找回密码 请用绑定的手机号找回密码。"));
        ui.back().click("create_account");
        assertTrue(ui.texts().contains("注册 请在应用内用手机号注册账号。"));
    }

    @Test
    public void smsLoginTakesOnlyTheCodeTheServerSent() {
        Ui ui = openLogin().click("sms_login");
        String code = sendCode(ui, "13800000001");
        // A wrong code must leave the user on the SMS screen with the error toast.
        ui.type("et_code", wrong(code)).click("btn_confirm").until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("SmsLoginOrRegisterActivity", screen(ui));

        ui.type("et_code", code).click("btn_confirm");
        assertHome(ui, "登录成功");
    }

    /** The code sent makes an account, which then logs in with its password. */
    @Test
    public void registeringWithTheCodeSentMakesAnAccountThatLogsIn() {
        // 139 followed by eight zero-padded random digits gives an eleven-digit number that is
        // very likely unused on each run.
        String phone = String.format("139%08d", new Random().nextInt(100_000_000));
        Ui ui = openLogin().click("sms_login").click("tv_register");
        String code = sendCode(ui, phone);
        ui.click("cb_agreement").type("et_code", code).click("btn_confirm");
        ui.type("et_new_pwd", "abc12345").type("et_new_pwd_again", "abc12345").click("btn_confirm");
        assertHome(ui, "注册成功");

        // Logging out and back in with the new password shows the account exists on the server,
        // not only in the session.
        ui.click("我的").click("user_info_layout").click("退出登录");
        ui.type("user_name", phone).type("user_pwd", "abc12345").click("btn_login");
        assertHome(ui, "登录成功");
    }
}
