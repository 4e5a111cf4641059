// Stand-in for com.umeng.socialize.media.UMImage (Umeng share SDK, not served by any registry): an
// image given by a drawable resource, used as a shared link's thumbnail.
package com.umeng.socialize.media;

import android.content.Context;

/**
 * Never loads the resource; fields unread.
 */
public class UMImage {

    private final Context context;
    private final int resId;

    public UMImage(Context context, int resId) {
        this.context = context;
        this.resId = resId;
    }
}
