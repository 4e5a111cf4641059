/*
 * Binds rows of a sectioned transfer list, where header sections show a status label and item
 * sections show one download with its file name, icon, size, progress and a play or pause control.
 * convert picks the row layout by the numeric download status: completed rows show an image or
 * type icon and drop the progress bar and status text, while all other rows show a percentage bar
 * and a status text taken from getStatusText or the percentage itself. Each item row registers
 * iv_operate as a child click, so a tap on the control reaches whatever listens to the adapter's
 * child clicks.
 */
package com.veldafen.prirorex.evidence.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import common.util.file.FileTypeIconHelper;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veldafen.prirorex.data.DownloadInfoSection;
import com.veldafen.prirorex.data.dao.DownloadInfo;
import com.veldafen.prirorex.yeahip.R;
import com.veldafen.ui.IconFontTextView;

import app.lib.common.image.ImageRequestManager;

import me.ralledor.fury.utils.FileSizeUtils;

public class DownloadTransmissionAdapter extends BaseSectionQuickAdapter<DownloadInfoSection, BaseViewHolder> {
    public DownloadTransmissionAdapter() {
        super(R.layout.list_item_transmission, R.layout.layout_transmission_header, null);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, DownloadInfoSection item) {
        helper.setText(R.id.tv_status, item.header);
    }

    @Override
    protected void convert(BaseViewHolder helper, DownloadInfoSection item) {
        DownloadInfo info = item.t;
        ImageView ivEvidence = helper.getView(R.id.iv_evidence);
        IconFontTextView ivOperate = helper.getView(R.id.iv_operate);
        helper.setText(R.id.tv_file_name, info.getFileName());
        int downloadStatus = info.getDownloadStatus();
        // status 2: download completed
        if (downloadStatus == 2) {
            // In setGone the boolean is the visibility, so false removes the view from layout; a
            // finished download keeps no space for the progress bar or the status text.
            helper.setGone(R.id.progress, false);
            ivOperate.setVisibility(View.GONE);
            helper.setGone(R.id.tv_file_status, false);

            // File types 1 and 2 load the saved file as the picture, with a type-specific
            // placeholder shown while loading and on error; any other type shows the icon chosen
            // from the file name.
            if(1 == info.getFileType()){
                ImageRequestManager.with(mContext).placeholder(R.drawable.ic_file_pic).error(R.drawable.ic_file_pic)
                        .load(info.getSavePath())
                        .into(ivEvidence);
            }else if(2 == info.getFileType()){
                ImageRequestManager.with(mContext).placeholder(R.drawable.ic_file_video).error(R.drawable.ic_file_video)
                        .load(info.getSavePath())
                        .into(ivEvidence);
            }else {
                int resId=FileTypeIconHelper.getIconRes(info.getFileName());
                ImageRequestManager.with(mContext).load(resId).into(ivEvidence);
            }
        }else {
            helper.setVisible(R.id.progress, true);
            helper.setGone(R.id.tv_file_status, true);
            long completedFileSize = info.getCurrentSize();
            long totalFileSize = info.getTotalSize();
            // The multiply by 100 happens in long before the double division, so 512 of 2048 bytes
            // gives 51200 / 2048.0 = 25. A total of 0 yields infinity or NaN in double, which the
            // int cast turns into Integer.MAX_VALUE or 0.
            int progress = (int) ((double) (completedFileSize * 100) / totalFileSize);
            helper.setProgress(R.id.progress, progress);
            int resId=FileTypeIconHelper.getIconRes(info.getFileName());
            ImageRequestManager.with(mContext).load(resId).into(ivEvidence);

            // Statuses 6, 0 and 3 show the play glyph with their status text, status 1 shows pause
            // with the percentage as its text, and 4 and 5 hide the control. Any other status
            // leaves iv_operate and the status text as the recycled view last had them.
            if (downloadStatus == 6
                    || downloadStatus == 0
                    || downloadStatus == 3){
                ivOperate.setVisibility(View.VISIBLE);
                ivOperate.setText(R.string.ic_play);
                helper.setText(R.id.tv_file_status, getStatusText(mContext, downloadStatus));
            } else if(downloadStatus == 1){
                ivOperate.setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_file_status, progress + "%");
                ivOperate.setText(R.string.ic_pause);
            }else if(downloadStatus == 4
                    || downloadStatus == 5){
                ivOperate.setVisibility(View.GONE);
                helper.setText(R.id.tv_file_status, getStatusText(mContext,downloadStatus));
            }
        }

        helper.setText(R.id.tv_file_size, FileSizeUtils.formatSize(info.getTotalSize()));
        helper.addOnClickListener(R.id.iv_operate);
    }

    /**
     * Maps a download status to its display string. Status 1 and any unlisted value give an empty
     * string, which is why rows with status 1 write the percentage instead.
     */
    public static String getStatusText(Context context, int downloadStatus) {
        switch (downloadStatus) {
            case 0:
                return context.getString(R.string.download_status_upload_incomplete);
            case 2:
                return context.getString(R.string.download_completed_header_text);
            case 3:
                return context.getString(R.string.download_status_stop_upload);
            case 4:
                return context.getString(R.string.download_status_wait_upload);
            case 5:
                return context.getString(R.string.download_status_wait_wifi_upload);
            case 6:
                return context.getString(R.string.download_status_upload_fail);
            default:
                return "";
        }
    }
}
