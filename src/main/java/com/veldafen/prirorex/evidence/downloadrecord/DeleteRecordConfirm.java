/*
 * Handles confirming deletion of a download record: removes the stored record, removes the saved
 * files only when the dialog's checkbox is ticked, then refreshes the list.
 */
package com.veldafen.prirorex.evidence.downloadrecord;

import com.veldafen.ui.dialog.PromptDialog;

import me.ralledor.fury.utils.FileUtils;

class DeleteRecordConfirm implements PromptDialog.PositiveListener {
    final DownloadItemMenu itemMenu;
    /**
     * The dialog is kept so that its checkbox is read at the moment of confirming.
     */
    final PromptDialog dialog;

    DeleteRecordConfirm(DownloadItemMenu im, PromptDialog de) {
        itemMenu = im;
        dialog = de;
    }

    @Override
    public void onPositive() {
        itemMenu.fragment.daoHelper.deleteDownload(itemMenu.info.getFileId());
        if (dialog.isChecked()) {
            FileUtils.deleteRecursively(itemMenu.info.getSavePath());
        }
        itemMenu.fragment.recycleView.autoRefresh();
    }
}
