// Stand-in for com.tencent.mm.opensdk.openapi.WXAPIFactory (WeChat open SDK, a billing service):
// its IWXAPI starts no payment; sendReq sends nothing on and reports nothing paid (false). Only a
// test may set the next payment as paid (setNextPaymentPaid); that request then tells the merchant
// server, as WeChat's side would, with POST <evidence.server.url>/pay/notify.json, form field
// order_no = the request's prepayId (the order number the server put in pay_no as prepayid=...),
// and sendReq answers true once the server took it.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class WXAPIFactory {

    private static boolean nextPaymentPaid;

    private WXAPIFactory() {
    }

    /** Test hook: the next sendReq counts as paid. Nothing in the app calls this. */
    public static synchronized void setNextPaymentPaid(boolean paid) {
        nextPaymentPaid = paid;
    }

    private static synchronized boolean takeNextPaymentPaid() {
        boolean paid = nextPaymentPaid;
        nextPaymentPaid = false;
        return paid;
    }

    /**
     * context and appId are ignored; the SDK's handle is tied to that app id.
     */
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean sendReq(PayReq req) {
                // The paid flag is used up first, even when req or its prepayId is null.
                return takeNextPaymentPaid() && req != null && req.prepayId != null
                        && notifyServer(req.prepayId);
            }
        };
    }

    /** Runs on its own thread (sendReq is called on the main thread) and waits for it. */
    private static boolean notifyServer(final String orderNo) {
        final String server = System.getProperty("evidence.server.url");
        if (server == null) {
            return false;
        }
        final boolean[] done = new boolean[1];
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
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
                    done[0] = code >= 200 && code < 300;
                } catch (Exception e) {
                    done[0] = false;
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
        thread.start();
        try {
            // Waits at most 10 seconds; a post still running then reports false. The SDK's sendReq
            // never waits on a server.
            thread.join(10000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return done[0];
    }
}
