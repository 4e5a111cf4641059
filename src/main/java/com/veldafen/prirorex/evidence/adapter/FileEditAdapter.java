/*
 * Lists files being edited, each with a display name, a size for files but not folders, an icon or
 * image preview, and a label line. The labels are one JSON string shared by all rows: setLabels
 * stores it and refreshes, and every bind parses it again with the injected Gson into LabelInfo
 * names joined by " , ".
 */
package com.veldafen.prirorex.evidence.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import common.util.file.FileTypeIconHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veldafen.prirorex.data.FileInfo;
import com.veldafen.prirorex.data.LabelInfo;
import com.veldafen.prirorex.yeahip.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.lib.common.image.ImageRequestManager;

import java.io.File;
import java.util.List;

import javax.inject.Inject;

import me.ralledor.fury.utils.FileSizeUtils;

public class FileEditAdapter extends BaseQuickAdapter<FileInfo, BaseViewHolder> {
    @Inject
    public Gson gson;

    private Context context;
    /**
     * Shared by every row and null until setLabels is called; while null, each row's label text is
     * empty.
     */
    private String labelsJson;

    @Inject
    public FileEditAdapter(Context context) {
        super(R.layout.list_item_file_edit);
        this.context = context;
    }

    /**
     * Returns an empty string for null or empty input. Otherwise it parses the JSON list and joins
     * the names, so labels named A and B give "A , B" and a single label gives just its name. Gson
     * must be injected before the first non-empty call.
     */
    private String formatLabels(String labels) {
        if (TextUtils.isEmpty(labels)) {
            return "";
        }

        List<LabelInfo> labelInfoList = gson.fromJson(labels, new TypeToken<List<LabelInfo>>() {
        }.getType());
        String labelNames = "";
        for (int i = 0; i < labelInfoList.size(); i++) {
            LabelInfo labelInfo = labelInfoList.get(i);
            if (i == labelInfoList.size() - 1) {
                labelNames += labelInfo.getName();
            } else {
                labelNames += labelInfo.getName() + " , ";
            }
        }

        return labelNames;
    }

    public void setLabels(String labels) {
        labelsJson = labels;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, FileInfo info) {
        File file = new File(info.getPath());
        // The stored file name is preferred when non-empty; otherwise the last part of the path is
        // shown.
        helper.setText(R.id.tv_file_name, TextUtils.isEmpty(info.getFileName()) ? file.getName() : info.getFileName());
        helper.setText(R.id.tv_label, formatLabels(labelsJson));
        if (file.isDirectory()) {
            // setGone with false removes the size view for folders, and with true shows it for
            // files.
            helper.setGone(R.id.tv_file_size, false);
        } else {
            helper.setGone(R.id.tv_file_size, true);
            helper.setText(R.id.tv_file_size, FileSizeUtils.formatSize(file.length()));
        }

        ImageView ivFileIcon = helper.getView(R.id.iv_file_icon);
        if (file.isDirectory()) {
            ImageRequestManager.with(context).load(R.drawable.ic_folders).centerCrop().into(ivFileIcon);
        } else {
            int type = FileTypeIconHelper.getFileType(file.getName());
            // types 1 and 2 get a preview loaded from the file itself
            if (type == 1 || type == 2) {
                ImageRequestManager.with(context).load(file.getPath()).centerCrop().into(ivFileIcon);
            } else {
                int resId = FileTypeIconHelper.getIconRes(file.getName());
                ImageRequestManager.with(context).load(resId).centerCrop().into(ivFileIcon);
            }
        }
    }
}
