// Stand-in for com.tencent.mm.opensdk.openapi.IWXAPI (WeChat open SDK, a billing service): the
// handle the app sends its pay request through.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelpay.PayReq;

/**
 * SDK's sendReq takes any BaseReq.
 */
public interface IWXAPI {

    /** True when the request was sent on. */
    boolean sendReq(PayReq req);
}
