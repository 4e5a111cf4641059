/*
 * Launches Alipay and WeChat payments and reports the outcome to one registered listener. A single
 * lazily created instance, reached through getInstance, holds that listener; callers register it
 * with setCallback before paying and clear it afterwards. payAlipay runs the Alipay SDK call and
 * maps the returned status to notifySuccess, notifyCancel or notifyFail. payWechat only sends the
 * request, and the notify methods are public so that outcome can be reported from outside this
 * class.
 */
package app.media.util;

import android.app.Activity;
import android.content.Context;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.veldafen.prirorex.PrirorexApplicationLike;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.reactivestreams.Publisher;

import java.util.Map;

import javax.inject.Inject;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;
import me.ralledor.fury.utils.RxTransformers;

public class PayManager {

    @Inject
    public Context mContext;

    @Inject
    public Gson mGson;

    /**
     * Holds one listener at a time: a later setCallback replaces the earlier one, and every notify
     * method does nothing while this is null.
     */
    private PayCallback callback;

    public interface PayCallback {
        void onSuccess();

        void onFail();

        void onCancel();
    }

    public void setCallback(PayCallback callback) {
        this.callback = callback;
    }

    public void clearCallback(PayCallback callback) {
        // Drops the registered listener, after which the notify methods do nothing.
        this.callback = null;
    }

    public void notifySuccess() {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void notifyFail() {
        if (callback != null) {
            callback.onFail();
        }
    }

    public void notifyCancel() {
        if (callback != null) {
            callback.onCancel();
        }
    }

    public static final PayManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Holder class: INSTANCE is created on the first getInstance call, and JVM class
     * initialization makes that happen exactly once.
     */
    private static class InstanceHolder {
        private static final PayManager INSTANCE = new PayManager();
    }

    private PayManager() {
        // Fills mContext and mGson through the app's Dagger component; because this runs inside
        // the first getInstance call, the component must be available by then.
        PrirorexApplicationLike.getDaggerComponent().inject(this);
    }

    public void payAlipay(final Activity activity, final String orderInfo) {
        // Wraps the PayTask.payV2 call in a Flowable so it runs when subscribed, and its result
        // map passes through RxTransformers.mainThreadTransformer before reaching onNext.
        Flowable.just(1)
                .flatMap(new Function<Integer, Publisher<Map<String, String>>>() {
                    @Override
                    public Publisher<Map<String, String>> apply(Integer integer) throws Exception {
                        return Flowable.just(new PayTask(activity).payV2(orderInfo, true));
                    }
                })
                .compose(RxTransformers.<Map<String, String>>mainThreadTransformer())
                .subscribe(new io.reactivex.subscribers.DefaultSubscriber<Map<String, String>>() {
                    @Override
                    public void onNext(Map<String, String> result) {
                        // A result map without resultStatus triggers no callback at all. Statuses
                        // 9000, 8000 and 6004 go to success, 6001 goes to cancel, and any other
                        // value goes to fail.
                        if (result.containsKey("resultStatus")) {
                            String status = result.get("resultStatus");
                            if ("9000".equals(status) || "8000".equals(status) || "6004".equals(status)) {
                                notifySuccess();
                            } else if ("6001".equals(status)) {
                                notifyCancel();
                            } else {
                                notifyFail();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Expects result as key=value pairs joined by '&'; each field fills the PayReq member whose
     * key name it contains.
     */
    public void payWechat(Activity activity, String result) {
        // 解析 key=value&key=value 形式的支付参数
        String[] list = result.split("&");
        PayReq req = new PayReq();
        for (String field : list) {
            // Takes everything after the first '=', so "package=Sign=WXPay" yields "Sign=WXPay". A
            // field with no '=' gives indexOf -1, so the whole field becomes the value.
            String value = field.substring(field.indexOf("=") + 1);
            // contains tests the whole field, value included, and the first matching branch wins,
            // so the order of these checks decides where an ambiguous field lands; fields matching
            // no key are ignored.
            if (field.contains("appid")) {
                req.appId = value;
            } else if (field.contains("noncestr")) {
                req.nonceStr = value;
            } else if (field.contains("package")) {
                req.packageValue = value;
            } else if (field.contains("partnerid")) {
                req.partnerId = value;
            } else if (field.contains("prepayid")) {
                req.prepayId = value;
            } else if (field.contains("timestamp")) {
                req.timeStamp = value;
            } else if (field.contains("sign")) {
                req.sign = value;
            }
        }
        // A new IWXAPI is created on every call with the app ID given here, then sendReq hands the
        // filled PayReq to WeChat.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
        api.sendReq(req);
    }
}
