/*
 * Declares the MVP pair for sharing: the presenter turns a chosen ShareItem and an ids string into
 * a share request, and the outcome comes back through whichever View callback suits the item's
 * channel.
 */
package com.veldafen.prirorex.share.contract;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.veldafen.prirorex.base.mvp.BaseMVPView;
import com.veldafen.prirorex.base.mvp.BasePresenter;
import com.veldafen.prirorex.data.ShareItem;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public interface ShareContract {

    interface View extends BaseMVPView {

        void showEmailResult(boolean success);

        void showShareUrl(String url, String password);

        void showShareText(String shareText);

        /**
         * Receives the platform, the message body and a prepared web link, so the view itself
         * starts the social share.
         */
        void shareToMedia(SHARE_MEDIA platform, String body, UMWeb umWeb);
    }

    abstract class Presenter extends BasePresenter<View> {

        public abstract void shareWithTitle(@NonNull ShareItem item, @NonNull String ids, @NonNull String remarks);

        public abstract void shareByEmail(@NonNull ShareItem item, @NonNull String ids, @Nullable String email);

        public abstract void shareAsLink(@NonNull ShareItem item, @NonNull String ids, boolean handle);
    }
}
