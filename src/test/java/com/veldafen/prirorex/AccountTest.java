/*
 * Exercises the account screen from a signed-in home screen. Tests that change an account register
 * a new one through the server's SMS and register routes, then log in with loginAs and open the
 * account page. Checks read toasts, the showing activity, screen texts and the clipboard, while
 * the fixed accounts demo and unverified are only logged into.
 */
package com.veldafen.prirorex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;

import app.media.util.ClipboardUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

/**
 * The account screen and what it leads to: password, user name,
 * messages, real-name status. Each test that changes an account takes a new one.
 */
public class AccountTest extends AppTest {

    /** A new account, registered on the server as the app's registration does: its user name. */
    private static String newAccount() throws Exception {
        // The phone is 139 plus eight zero-padded random digits, so nextInt 42 gives 13900000042
        // and user name u13900000042.
        String phone = String.format("139%08d", new Random().nextInt(100_000_000));
        String form = "application/x-www-form-urlencoded";
        // An SMS code is requested first, so lastSmsCode can read it back for registration with
        // password demo1234, the password the tests later pass to loginAs.
        post("/3/sms.json", null, form, "phone=" + phone + "&type=1");
        post("/3/register.json", null, form, "phone=" + phone + "&user=u" + phone
                + "&password=demo1234&agreement_version=1&code=" + server().lastSmsCode(phone));
        return "u" + phone;
    }

    private static Ui account(Ui home) {
        // Opens the 我的 tab, taps the user info row and gives the screen 300 ms.
        return home.click("我的").click("user_info_layout").idle(300);
    }

    static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Expects a clip to be present, and coerces its first item to text.
        return clipboard.getPrimaryClip().getItemAt(0).coerceToText(RuntimeEnvironment.getApplication()).toString();
    }

    /** A wrong old password is refused by the server; the changed one then replaces the old at login. */
    @Test
    public void changedPasswordReplacesTheOldOne() throws Exception {
        String user = newAccount();
        Ui ui = account(loginAs(user, "demo1234")).click("修改密码");
        ui.type("et_old_pwd", "wrong1234").type("et_new_pwd", "changed99").type("et_new_pwd_again", "changed99")
                .click("btn_confirm").idle(500);
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        // A refused change keeps the user on ModifyPwdActivity with the fields still filled.
        assertEquals("ModifyPwdActivity", ui.current().getClass().getSimpleName());

        // Only the old password is retyped, because both new-password fields still hold changed99.
        ui.type("et_old_pwd", "demo1234").click("btn_confirm").idle(500);
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
        ui.click("退出登录").idle(500);
        // Logging out lands on the login screen, so the fields are typed directly. The old
        // password must now fail and the new one succeed.
        ui.type("user_name", user).type("user_pwd", "demo1234").click("btn_login").idle(1000);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        ui.type("user_pwd", "changed99").click("btn_login").idle(1500);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    /** A name someone else has is refused; a free one is taken and shows on the account screen and the profile tab. */
    @Test
    public void newUserNameShowsOnTheProfileTab() throws Exception {
        String user = newAccount();
        // The account row reads 账号： followed by the user name, and tapping it opens the rename
        // screen.
        Ui ui = account(loginAs(user, "demo1234")).click("账号：" + user);
        // demo is refused because the fixed demo account holds that name.
        ui.type("et_user_name", "demo").click("btn_modify_user_name").idle(500);
        assertEquals("用户名已存在", ShadowToast.getTextOfLatestToast());
        // A free name such as u13900000042新 is accepted, and the row is relabelled with it.
        ui.type("et_user_name", user + "新").click("btn_modify_user_name").idle(500);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        ui.find("账号：" + user + "新");
        ui.back().idle(300);
        // Back on the profile tab, the new name must appear among the visible texts.
        assertTrue(ui.texts().contains(user + "新"));
    }

    /** The new account's welcome message is marked read on the server once shown, and can be deleted. */
    @Test
    public void shownMessageIsMarkedReadAndCanBeDeleted() throws Exception {
        String user = newAccount();
        Ui ui = account(loginAs(user, "demo1234")).click("我的消息").idle(500);
        ui.find("欢迎注册，请先完成实名认证");
        // The read icon's selected state stands for a message already marked read.
        assertTrue("shown as read", ui.find("iv_read").isSelected());
        // Opens the message and confirms deletion, then leaves and reopens the list, where the
        // message must be gone.
        ui.click("欢迎注册，请先完成实名认证").click("确定").idle(500);
        assertEquals("消息已删除", ShadowToast.getTextOfLatestToast());
        ui.back().click("我的消息").idle(500);
        assertFalse(ui.texts().contains("欢迎注册，请先完成实名认证"));
    }

    /**
     * Without real-name authentication the account row says so and its prompt copies the
     * server's page; so does the notice a refused web task brings.
     */
    @Test
    public void realNameIsAskedForWithTheServersPage() {
        // unverified is a fixed account without real-name authentication, so its row reads 未认证.
        Ui ui = account(loginAs("unverified", "demo1234"));
        assertTrue(ui.texts().contains("未认证"));
        ui.click("实名认证").click("复制链接");
        // The copied link must be the server's /page/auth under its base URL.
        assertEquals(server().baseUrl() + "/page/auth", clipboard());
        // Runs between the two copies, so the second check reads the clipboard after its own 复制链接.
        ClipboardUtils.clearTextClipboard();
        // Second route to the same link: 存证, then 网页取证, then the URL field, whose refusal brings
        // the notice with its own copy button.
        ui.back().click("存证").click("网页取证").click("tv_input_url").click("复制链接");
        assertEquals(server().baseUrl() + "/page/auth", clipboard());
    }

    /** The usage row copies the server's package page; rating goes to the market's page of the app. */
    @Test
    public void usageRowCopiesThePackagePageAndRatingOpensTheMarket() {
        // Logs in as demo; the usage row opens a prompt whose 复制链接 copies the package page.
        Ui ui = account(loginAs("demo", "demo1234")).click("linear_data_usage").click("复制链接");
        assertEquals(server().baseUrl() + "/page/buy_package", clipboard());
        ui.click("给存证评分");
        // ui.outside() gives the intent sent out of the app, which must name the details page for
        // the app's package.
        assertEquals("market://details?id=com.veldafen.prirorex.yeahip", ui.outside().getDataString());
    }
}
