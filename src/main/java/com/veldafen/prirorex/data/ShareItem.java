/*
 * Describes one entry of a share menu, holding a type code, a drawable icon id and a display name,
 * and can be parcelled between Android components. Builder.build fills all three from a type: it
 * maps each ShareType constant to its drawable and string resource, then sets type, icon and name
 * on a new item. The ShareType annotation has source retention and lets lint flag int arguments
 * that are not one of the eight constants. Parcel order is type, icon, then name, in both
 * writeToParcel and the Parcel constructor.
 */
package com.veldafen.prirorex.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntDef;

import com.veldafen.prirorex.yeahip.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 分享菜单实体
 */
public class ShareItem implements Parcelable {

    /**
     * The codes are not contiguous (2, 5 and 6 are skipped), so they do not index a dense array.
     */
    public static final int SHARE_TYPE_LINK = 0;
    public static final int SHARE_TYPE_SINA = 1;
    public static final int SHARE_TYPE_SMS = 3;
    public static final int SHARE_TYPE_EMAIL = 4;
    public static final int SHARE_TYPE_WECHAT = 7;
    public static final int SHARE_TYPE_WECHAT_CIRCLE = 8;
    public static final int SHARE_TYPE_QQ = 9;
    public static final int SHARE_TYPE_QZONE = 10;

    @IntDef({SHARE_TYPE_LINK, SHARE_TYPE_SINA, SHARE_TYPE_SMS, SHARE_TYPE_EMAIL,
            SHARE_TYPE_WECHAT, SHARE_TYPE_WECHAT_CIRCLE, SHARE_TYPE_QQ, SHARE_TYPE_QZONE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShareType {
    }

    private int type;
    @DrawableRes
    private int icon;
    private String name;

    public ShareItem() {
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Reads in the order writeToParcel writes: int type, int icon, then the name string.
     */
    protected ShareItem(Parcel in) {
        type = in.readInt();
        icon = in.readInt();
        name = in.readString();
    }

    public static final Creator<ShareItem> CREATOR = new Creator<ShareItem>() {
        @Override
        public ShareItem createFromParcel(Parcel in) {
            return new ShareItem(in);
        }

        @Override
        public ShareItem[] newArray(int size) {
            return new ShareItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(type);
        parcel.writeInt(icon);
        parcel.writeString(name);
    }

    public static class Builder {
        /**
         * context is used only for getString, so it must be non-null for any of the eight known
         * types; for other values it is never touched.
         */
        public static ShareItem build(Context context, @ShareType int type) {
            ShareItem shareItem = new ShareItem();

            // These defaults, icon 0 and an empty name, are what build returns for a type outside
            // the switch, since it has no default branch, while the type itself is still stored as
            // passed; for example build(context, 2) gives type 2 with icon 0 and an empty name.
            @DrawableRes int imageId = 0;
            String name = "";

            switch (type) {
                case SHARE_TYPE_LINK:
                    imageId = R.drawable.share_icon_link;
                    // getString resolves the text in the current locale when build runs, so an
                    // item built earlier keeps its old name after a language change.
                    name = context.getString(R.string.share_link);
                    break;
                case SHARE_TYPE_SINA:
                    imageId = R.drawable.share_icon_sina;
                    name = context.getString(R.string.share_sina);
                    break;
                case SHARE_TYPE_SMS:
                    imageId = R.drawable.share_icon_sms;
                    name = context.getString(R.string.share_sms);
                    break;
                case SHARE_TYPE_EMAIL:
                    imageId = R.drawable.share_icon_email;
                    name = context.getString(R.string.share_email);
                    break;
                case SHARE_TYPE_WECHAT:
                    imageId = R.drawable.share_icon_wechat;
                    name = context.getString(R.string.share_wechat);
                    break;
                case SHARE_TYPE_WECHAT_CIRCLE:
                    imageId = R.drawable.share_icon_wechat_circle;
                    name = context.getString(R.string.share_wechat_circle);
                    break;
                case SHARE_TYPE_QQ:
                    imageId = R.drawable.share_icon_qq;
                    name = context.getString(R.string.share_qq);
                    break;
                case SHARE_TYPE_QZONE:
                    imageId = R.drawable.share_icon_qzone;
                    name = context.getString(R.string.share_qzone);
                    break;
            }

            shareItem.setType(type);
            shareItem.setIcon(imageId);
            shareItem.setName(name);

            return shareItem;
        }
    }
}
