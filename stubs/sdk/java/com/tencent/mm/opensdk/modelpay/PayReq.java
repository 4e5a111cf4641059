// Stand-in for com.tencent.mm.opensdk.modelpay.PayReq (WeChat open SDK, a billing service): the
// fields of a WeChat pay request as the merchant server handed them out.
package com.tencent.mm.opensdk.modelpay;

/**
 * No checkArgs, unlike the SDK's PayReq.
 */
public class PayReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
