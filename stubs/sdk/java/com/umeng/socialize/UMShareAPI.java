// Stand-in for com.umeng.socialize.UMShareAPI (Umeng share SDK, not served by any registry): the
// third-party sign-in side. It signs nobody in: no sign-in is ever started, so a result handed back
// to onActivityResult belongs to none and is dropped.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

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

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
