/*
 * Lists files and folders, each from a path, showing name, last-modified time, size, a folder
 * icon, an image preview or a type icon, and a selection toggle. Selection lives in each FileInfo.
 * A tap on the toggle goes through SelectClickListener, which flips the flag, refreshes the list
 * and posts a FileInfoEvent on the injected event bus. toggleSelect and selectAll flip flags and
 * refresh without posting.
 */
package com.veldafen.prirorex.evidence.adapter;

import android.content.Context;
import android.widget.ImageView;

import common.util.file.FileTypeIconHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veldafen.components.bus.EventBus;
import com.veldafen.prirorex.data.FileInfo;
import com.veldafen.prirorex.yeahip.R;

import app.lib.common.image.ImageRequestManager;

import java.io.File;

import javax.inject.Inject;

import me.ralledor.fury.utils.DateUtils;
import me.ralledor.fury.utils.FileSizeUtils;

public class FileAdapter extends BaseQuickAdapter<FileInfo, BaseViewHolder> {

    /**
     * Injected after construction and read by SelectClickListener, so it must be set before any
     * select button is tapped.
     */
    @Inject
    public EventBus eventBus;
    private Context context;

    @Inject
    public FileAdapter(Context context) {
        super(R.layout.list_item_file_item);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final FileInfo info) {
        // The file is read from disk on every bind, so name, time, size and directory state
        // reflect the path as it is now.
        File file = new File(info.getPath());
        helper.setText(R.id.tv_file_name, file.getName());
        helper.setText(R.id.tv_file_info,
                DateUtils.formatTimestamp(file.lastModified()) + "  " + FileSizeUtils.formatSize(file.length()));

        ImageView ivFileIcon = helper.getView(R.id.iv_file_icon);
        if (file.isDirectory()) {
            ivFileIcon.setImageResource(R.drawable.ic_folders);
        } else {
            int type = FileTypeIconHelper.getFileType(file.getName());
            // types 1 and 2 get a preview loaded from the file itself
            if (type == 1 || type == 2) {
                ImageRequestManager.with(context).load(info.getPath()).into(ivFileIcon);
            } else {
                int resId = FileTypeIconHelper.getIconRes(file.getName());
                ivFileIcon.setImageResource(resId);
            }
        }

        ImageView selectButton = helper.getView(R.id.iv_select);
        selectButton.setSelected(info.isSelect());
        // A fresh listener per bind ties the button to this row's FileInfo, which matters because
        // views are recycled across rows.
        selectButton.setOnClickListener(new SelectClickListener(this, info));
    }

    public void toggleSelect(int position) {
        FileInfo info = getItem(position);
        info.setSelect(!info.isSelect());
        // Refreshes every row, not only the changed one.
        notifyDataSetChanged();
    }

    public void selectAll(boolean isSelect) {
        for (int i = 0; i < getData().size(); i++) {
            FileInfo info = getItem(i);
            info.setSelect(isSelect);
        }
        notifyDataSetChanged();
    }
}
