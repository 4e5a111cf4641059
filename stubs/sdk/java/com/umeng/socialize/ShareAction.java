// Stand-in for com.umeng.socialize.ShareAction (Umeng share SDK, not served by any registry): a
// share to a platform goes to Android's ACTION_SEND chooser as plain text (the text, else the
// link's description, followed by the link), with the link's title as subject.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA platform;
    private String text;
    private UMWeb web;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    /**
     * platform is never read; the SDK opens that platform's own app.
     */
    public void share() {
        String body = text;
        if (TextUtils.isEmpty(body) && web != null) {
            body = web.getDescription();
        }
        // The link is added only if the text lacks it; no thumbnail is sent.
        if (web != null && (body == null || !body.contains(web.toUrl()))) {
            body = TextUtils.isEmpty(body) ? web.toUrl() : body + "\n" + web.toUrl();
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, body);
        if (web != null && web.getTitle() != null) {
            send.putExtra(Intent.EXTRA_SUBJECT, web.getTitle());
        }
        activity.startActivity(Intent.createChooser(send, "分享到"));
    }
}
