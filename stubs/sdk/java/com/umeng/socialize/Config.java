// Stand-in for com.umeng.socialize.Config (Umeng share SDK, not served by any registry): the share
// settings the app sets. Nothing reads isJumptoAppStore here: ShareAction always hands the share to
// Android's chooser.
package com.umeng.socialize;

public class Config {

    public static boolean isJumptoAppStore = false;

    private Config() {
    }
}
