/*
 * Runs when the user confirms the delete-record dialog opened by UploadItemMenuCallback.onDelete.
 * It always deletes the upload row by file id. Only when the dialog's checkbox is ticked does it
 * also delete the linked local evidence row and the file or folder at the upload's path. It then
 * refreshes the owning fragment's list.
 */
package com.veldafen.prirorex.evidence.downloadrecord;

import com.google.gson.Gson;

import com.veldafen.prirorex.data.dao.LocalEvidenceInfo;
import com.veldafen.ui.dialog.PromptDialog;

import me.ralledor.fury.utils.FileUtils;

class DeleteRecordConfirmListener implements PromptDialog.PositiveListener {
    final UploadItemMenuCallback callback;
    final PromptDialog dialog;

    DeleteRecordConfirmListener(UploadItemMenuCallback callback, PromptDialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onPositive() {
        callback.fragment.daoHelper.deleteUpload(callback.uploadInfo.getFileId());
        if (dialog.isChecked()) {
            String params = callback.uploadInfo.getLocalEvidenceJson();
            Gson gson = new Gson();
            LocalEvidenceInfo info = gson.fromJson(params, LocalEvidenceInfo.class);
            // The evidence is kept as JSON on the upload record. A null parse result, or one
            // without an id, skips the database delete, but the path is still deleted.
            if (info != null && info.getId() != null)
                callback.fragment.daoHelper.deleteLocalEvidence(info);
            FileUtils.deleteRecursively(callback.uploadInfo.getFilePath
                    ());
        }
        callback.fragment.ptrRecycleView.autoRefresh();
    }
}
