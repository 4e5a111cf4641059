/*
 * Handles one download row's menu. Cancel and delete each open a PromptDialog whose confirm
 * listener removes the record through the fragment's store. Open previews the saved file if it
 * still exists. The fragment and the row are held so the confirm listeners can reach both.
 */
package com.veldafen.prirorex.evidence.downloadrecord;

import android.view.Gravity;

import com.veldafen.prirorex.data.dao.DownloadInfo;
import com.veldafen.prirorex.data.dao.LocalEvidenceInfo;
import com.veldafen.prirorex.evidence.PreviewActivity;
import com.veldafen.prirorex.yeahip.R;
import com.veldafen.ui.dialog.PromptDialog;
import com.veldafen.ui.dialog.TransferMenu;

import java.io.File;

class DownloadItemMenu extends TransferMenu.ActionListener {
    final DownloadRecordFragment fragment;
    final DownloadInfo info;

    DownloadItemMenu(DownloadRecordFragment f, DownloadInfo i) {
        fragment = f;
        info = i;
    }

    @Override
    public void onCancel() {
        new PromptDialog(fragment.getContext(), 0).setMessage(fragment.getString(R.string.are_you_sure_delete_downloading_record))
                .setMessageGravity(Gravity.LEFT)
                .setPositiveListener(new DeleteDownloadingConfirm(this))
                .show();
    }

    @Override
    public void onDelete() {
        // The dialog goes into a variable first because DeleteRecordConfirm needs this same
        // instance to read its checkbox.
        PromptDialog dialog = new PromptDialog(fragment.getContext(), 2);
        dialog.setMessage(fragment.getString(R.string.are_you_sure_delete_record))
                .setCheckText(fragment.getString(R.string.local_evidence_delete_file_tip))
                .setMessageGravity(Gravity.LEFT)
                .setPositiveListener(new DeleteRecordConfirm(this, dialog))
                .show();
    }

    @Override
    public void onOpen() {
        String savePath = info.getSavePath();
        File file = new File(savePath);
        if (file.exists()) {
            String fileName = info.getFileName();
            // A LocalEvidenceInfo holding only the path and name is built so the preview can be
            // opened from local storage.
            LocalEvidenceInfo localEvidenceInfo = new LocalEvidenceInfo();
            localEvidenceInfo.setFilePath(savePath);
            localEvidenceInfo.setFileName(fileName);
            PreviewActivity.startFromLocal(fragment.getContext(), localEvidenceInfo);
        } else {
            // When the file is missing, only a toast is shown and the record stays in place.
            fragment.showToast(R.string.file_no_found);
        }
    }


}
