/*
 * Runs when the user confirms cancelling an upload: it deletes the upload row, sets the local
 * evidence found by file path to state 0, and then refreshes the fragment's list.
 */
package com.veldafen.prirorex.evidence.downloadrecord;

import com.veldafen.ui.dialog.PromptDialog;

class DeleteUploadingConfirmListener implements PromptDialog.PositiveListener {
    final UploadItemMenuCallback callback;

    DeleteUploadingConfirmListener(UploadItemMenuCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPositive() {
        callback.fragment.daoHelper.deleteUpload(callback.uploadInfo.getFileId());
        callback.fragment.daoHelper.updateLocalEvidenceState(callback.uploadInfo.getFilePath(), 0);
        callback.fragment.ptrRecycleView.autoRefresh();
    }
}
