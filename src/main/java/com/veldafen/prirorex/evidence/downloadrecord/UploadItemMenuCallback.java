/*
 * Handles the actions of the transfer menu that UploadTransmissionRecordFragment shows for one
 * upload record. Cancel and delete each open a PromptDialog whose confirm button is handled by a
 * separate listener class. Those listeners read this object's fragment and uploadInfo fields to
 * change the store and refresh the list. Delete uses the dialog variant with a checkbox, so its
 * listener can also remove local files. Open picks an evidence viewer activity from the record's
 * file type code.
 */
package com.veldafen.prirorex.evidence.downloadrecord;

import android.content.Intent;

import com.veldafen.prirorex.data.dao.UploadInfo;
import com.veldafen.prirorex.evidence.AudioEvidenceActivity;
import com.veldafen.prirorex.evidence.FileEvidenceActivity;
import com.veldafen.prirorex.evidence.ImageEvidenceActivity;
import com.veldafen.prirorex.evidence.ScreenshotEvidenceActivity;
import com.veldafen.prirorex.evidence.VideoEvidenceActivity;
import com.veldafen.prirorex.yeahip.R;
import com.veldafen.ui.dialog.PromptDialog;
import com.veldafen.ui.dialog.TransferMenu;

class UploadItemMenuCallback extends TransferMenu.ActionListener {
    /**
     * The record the menu was opened for; both confirm listeners read its file id and path from
     * here.
     */
    final UploadInfo uploadInfo;
    final UploadTransmissionRecordFragment fragment;

    UploadItemMenuCallback(UploadTransmissionRecordFragment fragment, UploadInfo uploadInfo) {
        this.fragment = fragment;
        this.uploadInfo = uploadInfo;
    }

    @Override
    public void onCancel() {
        new PromptDialog(fragment.getContext(), 0)
                .setMessage(fragment.getString(R.string.are_you_sure_delete_uploading_record))
                .setMessageGravity(3)
                .setPositiveListener(new DeleteUploadingConfirmListener(this))
                .show();
    }


    @Override
    public void onDelete() {
        // Kept in a final local because DeleteRecordConfirmListener needs this same instance to
        // call isChecked when the button is pressed.
        final PromptDialog dialog = new PromptDialog(fragment.getContext(), 2);
        dialog.setMessage(fragment.getString(R.string.are_you_sure_delete_record))
                .setCheckText(fragment.getString(R.string.local_evidence_delete_file_tip))
                .setMessageGravity(3)
                .setPositiveListener(new DeleteRecordConfirmListener(this, dialog))
                .show();
    }

    @Override
    public void onOpen() {
        Intent intent = null;
        String type = uploadInfo.getFileType();
        // A type code other than these five leaves intent null and ends in the toast below;
        // switching on a String dereferences it, so a null file type throws here.
        switch (type) {
            case "06"://视频
                intent = new Intent(fragment.getContext(), VideoEvidenceActivity.class);
                break;
            case "02"://音频
                intent = new Intent(fragment.getContext(), AudioEvidenceActivity.class);
                break;
            case "11"://文件
                intent = new Intent(fragment.getContext(), FileEvidenceActivity.class);
                break;
            case "09"://图片
                intent = new Intent(fragment.getContext(), ImageEvidenceActivity.class);
                break;
            case "08":// 截屏
                intent = new Intent(fragment.getContext(), ScreenshotEvidenceActivity.class);
                break;
        }
        if (intent != null) {
            // setFlags replaces any existing flags, so the intent carries only
            // FLAG_ACTIVITY_NEW_TASK. The boolean extra is_remote is passed for the opened
            // activity to read.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("is_remote", true);
            fragment.getContext().startActivity(intent);
        } else {
            fragment.showToast(R.string.please_see_in_evidence_list_or_our_office_website);
        }
    }
}
