// Stand-in for com.alipay.sdk.app.PayTask (Alipay SDK, a billing service): starts no payment. payV2
// answers what Alipay answers when it cannot tell the outcome (resultStatus 6004), so the app asks
// the merchant server for the order's state, which stays unpaid: nothing is ever paid.
// Only a test may set the next payment as paid (setNextPaymentPaid); that payment then tells the
// merchant server, as Alipay's side would, with POST <evidence.server.url>/pay/notify.json
// (form field order_no), and answers 9000 once the server took it (4000 if it did not).
package com.alipay.sdk.app;

import android.app.Activity;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static boolean nextPaymentPaid;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Test hook: the next payV2 call counts as paid. Nothing in the app calls this. */
    public static synchronized void setNextPaymentPaid(boolean paid) {
        nextPaymentPaid = paid;
    }

    private static synchronized boolean takeNextPaymentPaid() {
        boolean paid = nextPaymentPaid;
        nextPaymentPaid = false;
        return paid;
    }

    /**
     * Returns at once without showing any payment screen, and ignores showPayLoading and the
     * activity, unlike Alipay's payV2, which opens its payment flow and blocks until the user
     * leaves it.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        // Here result stays empty for every status, whereas Alipay's success answer carries its
        // signed payment response.
        result.put("result", "");
        if (!takeNextPaymentPaid()) {
            result.put("resultStatus", "6004");
            result.put("memo", "支付结果未知");
        } else if (notifyServer(orderNo(orderInfo))) {
            result.put("resultStatus", "9000");
            result.put("memo", "支付成功");
        } else {
            result.put("resultStatus", "4000");
            result.put("memo", "支付失败");
        }
        return result;
    }

    /**
     * The order number in the order info: the value of out_trade_no or order_no (also inside a
     * biz_content JSON), else, when the info is no key=value list, the whole info.
     */
    static String orderNo(String orderInfo) {
        if (orderInfo == null || !orderInfo.contains("=")) {
            return orderInfo;
        }
        for (String field : orderInfo.split("&")) {
            int eq = field.indexOf('=');
            if (eq < 0) {
                continue;
            }
            try {
                String key = URLDecoder.decode(field.substring(0, eq), "UTF-8");
                String value = URLDecoder.decode(field.substring(eq + 1), "UTF-8");
                if (key.equals("out_trade_no") || key.equals("order_no")) {
                    return value;
                }
                if (key.equals("biz_content")) {
                    JSONObject biz = new JSONObject(value);
                    String no = biz.optString("out_trade_no", biz.optString("order_no", ""));
                    if (!no.isEmpty()) {
                        return no;
                    }
                }
            } catch (Exception e) {
                // A field that does not decode is skipped.
            }
        }
        return null;
    }

    private static boolean notifyServer(String orderNo) {
        String server = System.getProperty("evidence.server.url");
        if (server == null || orderNo == null) {
            return false;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(server.replaceAll("/+$", "") + "/pay/notify.json").openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            byte[] body = ("order_no=" + URLEncoder.encode(orderNo, "UTF-8")).getBytes("UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int code = connection.getResponseCode();
            return code >= 200 && code < 300;
        } catch (Exception e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
