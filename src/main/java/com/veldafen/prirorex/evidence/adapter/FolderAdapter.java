/*
 * Shows folders as a name with a file count and a cover image, where folderType, fixed at
 * construction, decides the cover for every row. Types 1, 90 and 2 load the folder's first file as
 * the cover, type 3 shows an audio folder icon and type 4 a document folder icon.
 */
package com.veldafen.prirorex.evidence.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veldafen.prirorex.data.FolderInfo;
import com.veldafen.prirorex.yeahip.R;

import app.lib.common.image.ImageRequestManager;

public class FolderAdapter extends BaseQuickAdapter<FolderInfo, BaseViewHolder> {

    private int folderType;
    private Context context;

    public FolderAdapter(Context context, int folderType) {
        super(R.layout.list_item_folder);
        this.context = context;
        this.folderType = folderType;
    }

    @Override
    protected void convert(BaseViewHolder helper, FolderInfo item) {
        // A folderType other than 1, 2, 3, 4 or 90 binds nothing, so rows keep whatever a recycled
        // view last showed.
        switch (folderType) {
            case 1:
            case 90:
                bindThumbnailFolder(helper, item);
                break;
            case 2:
                bindPreviewFolder(helper, item);
                break;
            case 3:
                bindAudioFolder(helper, item);
                break;
            case 4:
                bindDocFolder(helper, item);
                break;
        }
    }

    /**
     * Needs a non-empty file list because the cover is item 0; an empty list makes get(0) throw. A
     * folder named Camera with 12 files reads "Camera(12)".
     */
    private void bindThumbnailFolder(BaseViewHolder helper, FolderInfo item) {
        helper.setText(R.id.tv_folder_name, item.getName() + "(" + item.getFileList().size() + ")");
        ImageView ivFolder = helper.getView(R.id.iv_folder);
        ImageRequestManager.with(context).load(item.getFileList().get(0).getPath()).into(ivFolder);
    }

    /**
     * Same binding as bindThumbnailFolder, and it also needs at least one file.
     */
    private void bindPreviewFolder(BaseViewHolder helper, FolderInfo item) {
        helper.setText(R.id.tv_folder_name, item.getName() + "(" + item.getFileList().size() + ")");
        ImageView ivFolder = helper.getView(R.id.iv_folder);
        ImageRequestManager.with(context).load(item.getFileList().get(0).getPath()).into(ivFolder);
    }

    /**
     * The count still comes from the file list, but the cover is a fixed icon, so an empty list
     * shows "(0)" without failing.
     */
    private void bindAudioFolder(BaseViewHolder helper, FolderInfo item) {
        helper.setText(R.id.tv_folder_name, item.getName() + "(" + item.getFileList().size() + ")");
        ImageView ivFolder = helper.getView(R.id.iv_folder);
        ImageRequestManager.with(context).load(R.drawable.ic_folder_audio).into(ivFolder);
    }

    private void bindDocFolder(BaseViewHolder helper, FolderInfo item) {
        helper.setText(R.id.tv_folder_name, item.getName() + "(" + item.getFileList().size() + ")");
        ImageView ivFolder = helper.getView(R.id.iv_folder);
        ImageRequestManager.with(context).load(R.drawable.ic_folder_doc).into(ivFolder);
    }
}
