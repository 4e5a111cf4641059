/*
 * Walks the purchase flow from the home screen's rotating storage banner to the package list, the
 * order screen and payment, and compares what the app shows with the orders the test server
 * records. The helpers build on each other. tapPackageBanner logs in and waits for the right
 * banner page, payScreen goes on to the payment screen, and payByAlipay pays. newOrders compares
 * the server's orders with a snapshot taken before paying.
 */
package com.veldafen.prirorex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alipay.sdk.app.PayTask;
import com.veldafen.ui.PagerHorizontalScrollView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Buying a package: the home banner, the server's packages, the order and its payment. */
public class PackageTest extends AppTest {

    /** Home, then a tap on the storage tab's banner once it has turned to the package one. */
    private static Ui tapPackageBanner(String user) {
        Ui ui = loginAs(user, "demo1234");
        PagerHorizontalScrollView banner = (PagerHorizontalScrollView) ui.find("home_storage_banner");
        // The banner turns on its own, so the tap waits until page 1 is showing; tapping earlier
        // could hit a different banner page.
        return ui.until(() -> banner.getCurrentPage() == 1).tap("home_storage_banner");
    }

    /** The pay screen for one basic package (¥10.00). */
    private static Ui payScreen(String user) {
        return tapPackageBanner(user).click("¥10.00").click("去购买").click("btn_pay");
    }

    /** Pays by Alipay, then waits for the result the order check gives. */
    private static Ui payByAlipay(Ui ui, String result) {
        // The caller passes the result text it expects the order check to give; it is looked up on
        // screen after the payment is confirmed.
        ui.clickIn("支付宝支付", "iv_select").click("btn_confirm_pay").find(result);
        return ui;
    }

    private static List<Boolean> newOrders(Map<String, Boolean> before) {
        List<Boolean> paid = new ArrayList<>();
        // Only order numbers missing from the snapshot count, so orders left by other tests on the
        // same account stay out; each new order adds its paid flag, e.g. one new unpaid order
        // gives [false].
        server().orders("demo").forEach((no, isPaid) -> {
            if (!before.containsKey(no)) {
                paid.add(isPaid);
            }
        });
        return paid;
    }

    @Test
    public void packagesListedAreTheServers() {
        Ui ui = tapPackageBanner("demo");
        assertEquals("PurchasePackageActivity", ui.current().getClass().getSimpleName());
        List<String> texts = ui.texts();
        // The screen's texts are the failure message, so a failed check shows everything that was
        // on screen.
        assertTrue(texts.toString(), texts.containsAll(List.of("1GB", "¥10.00", "10GB", "¥50.00", "套餐购买后立即生效")));
        ui.click("¥50.00").click("去购买");
        assertTrue(ui.texts().containsAll(List.of("企业套餐", "合计：¥50.00")));
    }

    /** WeChat (chosen first) is not installed: no order. Alipay's side leaves it unpaid: the order check says so. */
    @Test
    public void payingCreatesAnOrderReportedUnpaid() {
        Map<String, Boolean> before = server().orders("demo");
        // The preselected payment method's app is not installed, so confirming makes no order,
        // which newOrders shows as an empty list.
        Ui ui = payScreen("demo").click("btn_confirm_pay");
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), newOrders(before));

        // Choosing Alipay then makes exactly one order; nothing marked it paid, so it stays unpaid
        // on the server and the app reports failure.
        payByAlipay(ui, "支付失败");
        assertEquals(List.of(false), newOrders(before));
        ui.click("确定");
        assertEquals("PayPackageActivity", ui.current().getClass().getSimpleName());
    }

    /** The payment the test marks paid tells the server; the app reports it paid once its check says so. */
    @Test
    public void paymentMarkedPaidIsReportedPaidAfterTheOrderCheck() {
        Map<String, Boolean> before = server().orders("demo");
        // Set before the flow starts, so the next Alipay payment comes back paid.
        PayTask.setNextPaymentPaid(true);
        Ui ui = payByAlipay(payScreen("demo"), "支付成功");
        assertEquals(List.of(true), newOrders(before));
        ui.click("确定");
        assertEquals("HomeActivity", ui.current().getClass().getSimpleName());
    }

    @Test
    public void subAccountCannotReachThePurchase() {
        // A sub-account stays on the home screen and gets a toast telling it to ask the main
        // account.
        Ui ui = tapPackageBanner("demo_sub");
        assertEquals("HomeActivity", ui.current().getClass().getSimpleName());
        assertEquals("子账号暂无权限购买套餐，请联系主账号购买", ShadowToast.getTextOfLatestToast());
    }
}
