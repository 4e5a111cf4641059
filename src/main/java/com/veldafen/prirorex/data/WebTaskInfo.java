/*
 * Represents one web capture task as shown in a list: id, url, title, status code, time and a
 * preview flag, plus a local selection flag. The status code drives two Context-based helpers,
 * which pick the text for the status and for the action button. The whole object, selection flag
 * included, crosses component boundaries through a Parcel.
 */
package com.veldafen.prirorex.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.veldafen.prirorex.yeahip.R;

/**
 * 网页取证任务
 * status: "1" 等待提取，"2" 提取中，"3" 提取成功，"4" 提取失败，"5" 已保存为证据
 * preview: 2 表示提取结果尚未预览
 */
public class WebTaskInfo implements Parcelable {

    private String id;
    private String url;
    private String title;
    private String status;
    private long time;
    private int preview;

    /**
     * Selection state for the list, separate from the task data. It is still written into the
     * Parcel so it survives a transfer.
     */
    private boolean isSelect;

    /**
     * Rebuilds a task from a Parcel. Fields are read in exactly the order writeToParcel writes
     * them, ending with the selection byte.
     */
    protected WebTaskInfo(Parcel in) {
        id = in.readString();
        url = in.readString();
        title = in.readString();
        status = in.readString();
        time = in.readLong();
        preview = in.readInt();
        isSelect = in.readByte() != 0;
    }

    public String getId() {
        return id;
    }

    public int getPreview() {
        return preview;
    }

    /**
     * 预览按钮的文字：提取失败的任务可重新提取，其余为预览
     */
    public String getPreview(Context context) {
        // Status "4" gives the extract label. Every other status, null included, gives the preview
        // label, because "4".equals(null) is false.
        return context.getString("4".equals(status) ? R.string.menu_extract : R.string.menu_preview);
    }

    public String getStatus() {
        return status;
    }

    /**
     * 状态的显示文字，未知状态为空
     */
    public String getStatus(Context context) {
        // Putting the constant first in equals keeps a null status from throwing. For example,
        // status "3" returns the success text.
        if ("1".equals(status)) {
            return context.getString(R.string.web_task_status_waiting);
        } else if ("2".equals(status)) {
            return context.getString(R.string.web_task_status_extracting);
        } else if ("3".equals(status)) {
            return context.getString(R.string.web_task_status_success);
        } else if ("4".equals(status)) {
            return context.getString(R.string.web_task_status_fail);
        } else if ("5".equals(status)) {
            return context.getString(R.string.web_task_status_saved);
        }
        // An unknown or null status falls through to an empty string, never null.
        return "";
    }

    public long getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isSelect() {
        return isSelect;
    }

    /**
     * The value is stored as given, with no range check. 2 is the value the class comment gives
     * for a result not yet previewed.
     */
    public void setPreview(int preview) {
        this.preview = preview;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public static final Creator<WebTaskInfo> CREATOR = new Creator<WebTaskInfo>() {
        @Override
        public WebTaskInfo createFromParcel(Parcel in) {
            return new WebTaskInfo(in);
        }

        @Override
        public WebTaskInfo[] newArray(int size) {
            return new WebTaskInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(url);
        parcel.writeString(title);
        parcel.writeString(status);
        parcel.writeLong(time);
        parcel.writeInt(preview);
        // The flag is written last as one byte, 1 or 0, and the constructor reads it back with !=
        // 0.
        parcel.writeByte((byte) (isSelect ? 1 : 0));
    }
}
