/*
 * Binds locally held evidence records into list rows showing name, creation time, size, upload
 * progress, a localized upload status and a preview. Before records enter the list, it filters out
 * those whose files can no longer be read. Both addData and setNewData run removeInvalidEvidence
 * first, which refreshes stale records in place and deletes unreadable ones from the
 * TransferRecordStore and from disk. getItemCount can cap the visible rows without trimming the
 * data list.
 */
package com.veldafen.prirorex.home.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import app.storage.TransferRecordStore;
import app.media.util.FileHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veldafen.prirorex.data.dao.LocalEvidenceInfo;
import com.veldafen.prirorex.yeahip.R;

import app.lib.common.image.ImageLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import me.ralledor.fury.utils.DateUtils;
import me.ralledor.fury.utils.FileSizeUtils;
import me.ralledor.fury.utils.FileUtils;

/**
 * desc 本地证据列表适配器
 */
public class LocalEvidenceAdapter extends BaseQuickAdapter<LocalEvidenceInfo, BaseViewHolder> {

    private Context context;

    private TransferRecordStore evidenceStore;

    /**
     * When true, the row's arrow is hidden.
     */
    private boolean hideArrow;

    /**
     * Upper bound on rows reported by getItemCount; 0 or less means no cap.
     */
    private int maxCount;

    /**
     * Shows the arrow and applies no row cap.
     */
    public LocalEvidenceAdapter(Context context) {
        this(context, false, 0);
    }

    public LocalEvidenceAdapter(Context context, boolean hideArrow, int maxCount) {
        super(R.layout.layout_evidence_item);
        this.context = context;
        this.hideArrow = hideArrow;
        this.maxCount = maxCount;
        this.evidenceStore = TransferRecordStore.getInstance();
    }

    @Override
    protected void convert(BaseViewHolder helper, LocalEvidenceInfo evidence) {
        if (evidence == null) {
            return;
        }
        // setGone's second argument is the visibility: file type 8 hides the status text and every
        // other type shows it.
        if (evidence.getFileType() == 8) {
            helper.setGone(R.id.tv_status, false);
        } else {
            helper.setGone(R.id.tv_status, true);
        }
        // The select mark is visible only while the record is selected.
        helper.setGone(R.id.iv_select, evidence.isSelect());
        helper.setText(R.id.tv_file_name, evidence.getFileName());
        helper.setText(R.id.tv_create_time, DateUtils.formatTimestamp(evidence.getCreateTime()));
        helper.setText(R.id.tv_file_size, FileSizeUtils.formatSize(evidence.getFileSize()));

        helper.setGone(R.id.iv_arrow, !hideArrow);
        // 更新上传进度
        if (evidence.getProgress() > 0 && evidence.getProgress() < 100) {
            // Progress 1 to 99 shows the bar, while 0 and 100 both hide it, so an unstarted or
            // finished upload has no bar.
            helper.setGone(R.id.progress_bar, true);
            helper.setProgress(R.id.progress_bar, evidence.getProgress());
        } else {
            helper.setGone(R.id.progress_bar, false);
        }
        // 更新证据上传状态
        int uploadStatus = evidence.getUploadState();
        // An unlisted state falls through to default and leaves this empty, so the status view
        // shows blank text.
        String statusDesc = "";
        switch (uploadStatus) {
            case 5:       //上传失败
                statusDesc = context.getString(R.string.evidence_status_fail);
                break;
            case 0:          //待上传
                statusDesc = context.getString(R.string.evidence_status_unupload);
                break;
            case 8:       //校验中
                statusDesc = context.getString(R.string.evidence_status_vertifying);
                break;
            case 1:           //已存证
                // The stored state hides the bar again even if the progress check above showed it.
                helper.setGone(R.id.progress_bar, false);
                statusDesc = context.getString(R.string.evidence_status_uploaded);
                break;
            case 2:      //上传中
                statusDesc = context.getString(R.string.evidence_status_uploading);
                break;
            case 3:    //文件被修改
                statusDesc = context.getString(R.string.evidence_status_file_modify);
                break;
            case 4:       //文件不完整
                statusDesc = context.getString(R.string.evidence_status_incomplete);
                break;
            case 7:    //文件重名
                statusDesc = context.getString(R.string.evidence_status_duplication_name);
                break;
            case 9:    //流量不足
                statusDesc = context.getString(R.string.evidence_status_insufficient_data_usage);
                break;
            case 10:    //文件校验中
                statusDesc = context.getString(R.string.evidence_status_file_check);
                break;
            case 6:    //文件不存在
                statusDesc = context.getString(R.string.evidence_status_file_not_found);
                break;
            case 11:    //待Wi-Fi上传
                statusDesc = context.getString(R.string.upload_status_wait_wifi_upload);
                break;
            default:
                break;
        }
        // Every state except 1 marks the status view selected, e.g. state 5 gives true and state 1
        // gives false, so an unlisted state is also selected.
        boolean isUnupload = uploadStatus != 1;
        helper.getView(R.id.tv_status).setSelected(isUnupload);
        helper.setText(R.id.tv_status, statusDesc);

        ImageView imageView = helper.getView(R.id.iv_evidence);
        // File types 0, 1, 3 and 8 load a preview from the file path; any other type shows an icon
        // picked from the file name.
        if (evidence.getFileType() == 0 ||
                evidence.getFileType() == 1 ||
                evidence.getFileType() == 3 ||
                evidence.getFileType() == 8) {
            ImageLoader.with(context).load(evidence.getFilePath()).into(imageView);
        } else {
            int fileIcon = FileHelper.getFileIcon(evidence.getFileName());
            ImageLoader.with(context).load(Integer.valueOf(fileIcon)).into(imageView);
        }
    }

    @Override
    public void addData(@NonNull Collection<? extends LocalEvidenceInfo> newData) {
        // Filtering runs before the superclass stores the items, so dropped records never become
        // rows; the caller's collection is changed as well.
        removeInvalidEvidence(newData);
        super.addData(newData);
    }

    /**
     * 剔除无效的证据文件
     */
    private void removeInvalidEvidence(@NonNull Collection<? extends LocalEvidenceInfo> newData) {
        // Records to drop are collected first so the collection is not changed while it is being
        // iterated.
        List<LocalEvidenceInfo> unequipments = new ArrayList<>();

        for (LocalEvidenceInfo evidence : newData) {
            // Null entries are kept in the collection and later skipped by convert.
            if (evidence == null) {
                continue;
            }
            // 文件修改日期为0时更新信息
            if (evidence.getLocalModifyTime() == 0) {
                // Only records with a zero modify time are re-read from their file; all others
                // pass through untouched. A null build result means the file could not be read.
                LocalEvidenceInfo localEvidenceInfo = new LocalEvidenceInfo.Builder(context)
                        .build(evidence.getFilePath(), evidence.getFileType());
                if (localEvidenceInfo != null) {
                    evidence.setFileName(localEvidenceInfo.getFileName());
                    evidence.setCreateTime(localEvidenceInfo.getCreateTime());
                    evidence.setFileSize(localEvidenceInfo.getFileSize());
                    evidence.setLocalModifyTime(localEvidenceInfo.getLocalModifyTime());
                    evidence.setDuration(localEvidenceInfo.getDuration());
                } else {
                    // The record is dropped from the list, its store row is deleted by id and its
                    // file is removed if it still exists, all before the list is updated.
                    unequipments.add(evidence);
                    // 剔除无效数据
                    evidenceStore.deleteLocalEvidenceById(evidence.getId());
                    if (FileUtils.isFileExists(evidence.getFilePath())) {
                        FileUtils.deleteRecursively(evidence.getFilePath());
                    }
                }
            }
        }
        newData.removeAll(unequipments);
    }

    @Override
    public int getItemCount() {
        int itemCount = super.getItemCount();
        if (maxCount > 0) { // 限制最大显示数量
            // e.g. 10 items with maxCount 3 reports 3 rows, and 2 items reports 2; the remaining
            // data stays in the list.
            int count = itemCount < maxCount ? itemCount : maxCount;
            return count;
        }
        return itemCount;
    }

    @Override
    public void setNewData(@Nullable List<LocalEvidenceInfo> newData) {
        // A null list skips filtering and goes straight to the superclass.
        if (newData != null) {
            removeInvalidEvidence(newData);
        }
        super.setNewData(newData);
    }
}
