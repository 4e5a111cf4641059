/*
 * Handles confirming deletion of an in-progress download: removes its stored record, recursively
 * deletes its save path, then refreshes the list.
 */
package com.veldafen.prirorex.evidence.downloadrecord;

import com.veldafen.ui.dialog.PromptDialog;

import me.ralledor.fury.utils.FileUtils;

class DeleteDownloadingConfirm implements PromptDialog.PositiveListener {
    final DownloadItemMenu itemMenu;

    DeleteDownloadingConfirm(DownloadItemMenu im) {
        itemMenu = im;
    }

    @Override
    public void onPositive() {
        itemMenu.fragment.daoHelper.deleteDownload(itemMenu.info.getFileId());
        // Unlike DeleteRecordConfirm, the files are removed here without asking.
        FileUtils.deleteRecursively(itemMenu.info.getSavePath());
        itemMenu.fragment.recycleView.autoRefresh();
    }
}
