/*
 * Binds a sectioned upload list, where headers show a status label and items show one upload's
 * name, preview or type icon, size, progress and a play or pause control. Upload status 1 marks a
 * finished upload, shown with text naming its file type; every other status shows a progress bar
 * and text from FileTypeHelper, with the control chosen by status. Each item row registers
 * iv_operate as a child click for the adapter's listener.
 */
package com.veldafen.prirorex.evidence.adapter;

import android.view.View;
import android.widget.ImageView;

import common.util.file.FileTypeIconHelper;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veldafen.prirorex.data.UploadInfoSection;
import com.veldafen.prirorex.data.dao.UploadInfo;
import com.veldafen.prirorex.yeahip.R;
import com.veldafen.network.FileTypeHelper;
import com.veldafen.ui.IconFontTextView;

import app.lib.common.image.ImageRequestManager;

import me.ralledor.fury.utils.FileSizeUtils;

public class UploadTransmissionAdapter extends BaseSectionQuickAdapter<UploadInfoSection, BaseViewHolder> {

    public UploadTransmissionAdapter() {
        super(R.layout.list_item_transmission, R.layout.layout_transmission_header, null);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, UploadInfoSection item) {
        helper.setText(R.id.tv_status, item.header);
    }

    @Override
    protected void convert(BaseViewHolder helper, UploadInfoSection item) {
        UploadInfo info = item.t;
        ImageView ivEvidence = helper.getView(R.id.iv_evidence);
        IconFontTextView ivOperate = helper.getView(R.id.iv_operate);
        helper.setText(R.id.tv_file_name, info.getFileName());
        // file type codes "09", "06" and "08" get a preview loaded from the file itself
        if ("09".equals(info.getFileType())
                || "06".equals(info.getFileType())
                || "08".equals(info.getFileType())) {
            ImageRequestManager.with(mContext).load(info.getFilePath()).into(ivEvidence);
        } else {
            int resId = FileTypeIconHelper.getIconRes(info.getFileName());
            ImageRequestManager.with(mContext).load(resId).into(ivEvidence);
        }
        int uploadStatus = info.getUploadStatus();
        // setVisible with false makes the bar invisible, not gone, so a finished row keeps its
        // layout space.
        if (uploadStatus == 1) {
            helper.setVisible(R.id.progress, false);
            ivOperate.setVisibility(View.GONE);
            helper.setText(R.id.tv_file_status, mContext.getString(R.string.upload_file_into_format, FileTypeHelper.getFileTypeName(mContext, info.getFileType())));
        } else {
            helper.setVisible(R.id.progress, true);
            long completedFileSize = info.getCurrentSize();
            long totalFileSize = info.getTotalSize();
            // The multiply is done in long before the double division, so 300 of 1200 bytes gives
            // 30000 / 1200.0 = 25; a total of 0 gives infinity or NaN, which the int cast turns
            // into Integer.MAX_VALUE or 0.
            int progress = (int) ((double) (completedFileSize * 100) / totalFileSize);
            helper.setProgress(R.id.progress, progress);
            helper.setText(R.id.tv_file_status, FileTypeHelper.getUploadStatusRes(uploadStatus));
            // Statuses 2, 4 and 0 show play, 3 shows pause and replaces the status text set above
            // with the percentage, and 5 and 6 hide the control. Other values leave the control as
            // the recycled view had it.
            if (uploadStatus == 2
                    || uploadStatus == 4
                    || uploadStatus == 0){
                ivOperate.setVisibility(View.VISIBLE);
                ivOperate.setText(R.string.ic_play);
            } else if(uploadStatus == 3){
                ivOperate.setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_file_status, progress + "%");
                ivOperate.setText(R.string.ic_pause);
            }else if(uploadStatus == 5
                    || uploadStatus == 6){
                ivOperate.setVisibility(View.GONE);
            }
        }
        helper.setText(R.id.tv_file_size, FileSizeUtils.formatSize(info.getTotalSize()));
        helper.addOnClickListener(R.id.iv_operate);
    }
}
