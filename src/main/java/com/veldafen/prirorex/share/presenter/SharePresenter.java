/*
 * Requests a share link from the API for a ShareItem and sends the result to the view callback
 * that matches the item's type: an email result, a link with password, text to copy, or a social
 * platform share. All three public entry points end in requestShareUrl, which builds the request
 * parameters and delivers the result on the main thread. The subscription is kept in
 * pendingRequest so detachView can dispose it, and every view call first checks isViewAttached
 * because a result may arrive after the view is gone.
 */
package com.veldafen.prirorex.share.presenter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.veldafen.prirorex.data.ShareItem;
import com.veldafen.prirorex.data.ShareUrlResult;
import com.veldafen.prirorex.share.contract.ShareContract;
import com.veldafen.prirorex.yeahip.R;
import com.veldafen.network.subscriber.ConnectivitySubscriber;
import com.umeng.socialize.Config;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.HashMap;
import java.util.Map;

import me.ralledor.fury.utils.RxTransformers;

public class SharePresenter extends ShareContract.Presenter {
    /**
     * Values for the "type" parameter, sent only with link shares (type 0): handle true sends
     * TYPE_VIEW (2) and false sends TYPE_EDIT (1).
     */
    private static final int TYPE_EDIT = 1;
    private static final int TYPE_VIEW = 2;

    /**
     * Holds only the most recent request; each call to requestShareUrl replaces it.
     */
    private ConnectivitySubscriber<ShareUrlResult> pendingRequest;

    @Override
    public void shareWithTitle(@NonNull ShareItem item, @NonNull String ids, @NonNull String remarks) {
        // Unlike the other entry points, this shows no loading indicator and skips the attachment
        // check, yet onNext still calls hideLoading when a result reaches an attached view.
        requestShareUrl( item, ids, remarks, null, false );
    }

    @Override
    public void shareByEmail(@NonNull ShareItem item, @NonNull String ids, @Nullable String email) {
        if (!isViewAttached()) {
            return;
        }

        view.showLoading();
        requestShareUrl( item, ids, null, email, false );
    }

    @Override
    public void shareAsLink(@NonNull ShareItem item, @NonNull String ids, boolean handle) {
        if (!isViewAttached()) {
            return;
        }

        view.showLoading();
        requestShareUrl( item, ids, null, null, handle );
    }

    private void requestShareUrl(@NonNull ShareItem item, @NonNull String ids, String remarks, @Nullable String email, boolean handle) {
        // Example: item type 0, ids "a,b" and handle true give channel=0, ids="a,b", type=2; type
        // 4 instead adds the email, which may be null.
        Map<String, Object> params = new HashMap<>( 4 );

        final int type = item.getType();
        params.put( "channel", type );
        params.put( "ids", ids );
        if (type == 4) {
            params.put( "email", email );
        } else if (type == 0) {
            params.put( "type", handle ? TYPE_VIEW : TYPE_EDIT );
        }

        pendingRequest = mApiService.shareFileLink( params )
                .compose( RxTransformers.mainThreadTransformer() )
                .subscribeWith( new ConnectivitySubscriber<ShareUrlResult>( context ) {
                    @Override
                    public void onNext(ShareUrlResult result) {
                        if (!isViewAttached()) {
                            return;
                        }

                        view.hideLoading();

                        String url = result.getUrl();
                        // Channel codes pick the outcome: 4 reports success only when a non-empty
                        // url came back, 3 formats remarks and url into text, 0 passes on the url
                        // and password, and any other code becomes a social platform share.
                        if (type == 4) {
                            view.showEmailResult( !TextUtils.isEmpty( url ) );
                        } else if (type == 3) {
                            String shareText = context.getString( R.string.message_share_body_format, remarks, url );
                            view.showShareText( shareText );
                        } else if (type == 0) {
                            view.showShareUrl( url, result.getPassword() );
                        } else {
                            final String body;
                            if (type == 1) {
                                body = context.getString( R.string.sina_share_body_format, remarks, url );
                            } else {
                                body = context.getString( R.string.common_share_body_format, remarks, url );
                            }
                            shareToPlatform( type, body, url );
                        }
                    }

                    @Override
                    public void onErrorFinished(boolean throwError, Throwable e) {
                        // The base error handling runs first, and then the loading indicator is
                        // cleared so it does not stay up after a failure.
                        super.onErrorFinished( throwError, e );
                        if (isViewAttached()) {
                            view.hideLoading();
                        }
                    }
                } );
    }

    private void shareToPlatform(int type, String body, String url) {
        final SHARE_MEDIA platform;
        // Maps channel codes 1, 9, 10 and 7 to SINA, QQ, QZONE and WEIXIN; any other code, such as
        // 2, falls through to WEIXIN_CIRCLE.
        switch (type) {
            case 1:
                platform = SHARE_MEDIA.SINA;
                break;
            case 9:
                platform = SHARE_MEDIA.QQ;
                break;
            case 10:
                platform = SHARE_MEDIA.QZONE;
                break;
            case 7:
                platform = SHARE_MEDIA.WEIXIN;
                break;
            default:
                platform = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
        }

        Config.isJumptoAppStore = true;
        UMImage image = new UMImage( context, R.drawable.share_pic );

        // The web card carries the link, a fixed title, the bundled share_pic thumbnail and the
        // formatted body as its description.
        UMWeb umWeb = new UMWeb( url );
        umWeb.setTitle( "示例应用\n知识产权在线存证专家" );
        umWeb.setThumb( image );
        umWeb.setDescription( body );

        if (isViewAttached()) {
            view.shareToMedia( platform, body, umWeb );
        }
    }

    @Override
    public void detachView() {
        super.detachView();
        // Disposing the outstanding request ends work that the detached view can no longer use.
        if (pendingRequest != null && !pendingRequest.isDisposed()) {
            pendingRequest.dispose();
        }
    }
}
