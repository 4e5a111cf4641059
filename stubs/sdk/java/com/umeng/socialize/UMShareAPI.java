// Stand-in for com.umeng.socialize.UMShareAPI (Umeng share SDK, not served by any registry): the
// third-party sign-in side. It signs nobody in: no platform's app is on the device, so a profile
// request ends in onError, as the SDK's own does then; no sign-in is ever started, so a result
// handed back to onActivityResult belongs to none and is dropped.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        // activity is unused; onStart and onError both run before this call returns.
        listener.onStart(platform);
        listener.onError(platform, UMAuthListener.ACTION_GET_PROFILE, new IllegalStateException("未安装客户端"));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
