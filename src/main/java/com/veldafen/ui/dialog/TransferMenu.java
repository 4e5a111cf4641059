/*
 * Shows a menu dialog whose entries depend on a transfer type, and turns a tapped entry into a
 * call on an ActionListener. buildItems fills the shared items list from the current type.
 * initDialog hands that list to a MenuDialog and maps each click back through the item's id, and
 * updateType refills the list and reopens the dialog. The constructor must build the items before
 * creating the dialog so the dialog gets a filled list.
 */
package com.veldafen.ui.dialog;

import android.content.Context;

import com.veldafen.prirorex.yeahip.R;

import base.common.lib.widget.menu.MenuDialog;
import base.common.lib.widget.menu.MenuItem;

import java.util.ArrayList;

/**
 * 传输记录的操作菜单对话框，按类型显示：<br>
 * TYPE_UPLOADING：取消传输<br>
 * TYPE_UPLOADED：打开上传目录、删除记录<br>
 * TYPE_FAILED：打开文件、删除记录<br>
 */
public class TransferMenu {

    /**
     * The three type codes choose which entries buildItems adds; any other value leaves the menu
     * empty.
     */
    public static final int TYPE_UPLOADING = 1000;
    public static final int TYPE_UPLOADED = 1001;
    public static final int TYPE_FAILED = 1002;

    /**
     * Action codes double as MenuItem ids, and onItemClick reads the id back to pick the listener
     * call, so two entries can share one code.
     */
    public static final int ACTION_OPEN = 0;
    public static final int ACTION_DELETE = 1;
    public static final int ACTION_CANCEL = 2;

    private ArrayList<MenuItem> items = new ArrayList<>();
    private Context context;
    private MenuDialog dialog;

    private int type;
    private ActionListener listener;

    public TransferMenu(Context context, int type) {
        this.context = context;
        this.type = type;
        buildItems();
        initDialog();
    }

    /**
     * Stores the type and rebuilds the entries when isNeedBuild is true, and in both cases shows
     * the dialog if it is hidden; with isNeedBuild false the old entries stay even if the type
     * changed.
     */
    public void updateType(int type, boolean isNeedBuild) {
        this.type = type;
        if (isNeedBuild) {
            // The same list object is cleared and refilled, then passed to the dialog again so
            // that it shows the new entries.
            items.clear();
            buildItems();
            if (dialog != null) {
                dialog.setItems(items);
            }
        }
        if (dialog != null && !dialog.isShowing()) {
            dialog.showMenu();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    private void initDialog() {
        dialog = new MenuDialog(context);
        dialog.setItems(items);
        dialog.setOnItemClickListener(new MenuDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // With no listener set, taps are ignored.
                if (listener == null) {
                    return;
                }
                // Here type holds the tapped item's action id, not the transfer type; for
                // TYPE_UPLOADED, position 0 gives ACTION_OPEN, so the folder entry also calls
                // onOpen.
                int type = items.get(position).id;
                switch (type) {
                    case ACTION_OPEN:
                        listener.onOpen();
                        break;
                    case ACTION_DELETE:
                        listener.onDelete();
                        break;
                    case ACTION_CANCEL:
                        listener.onCancel();
                        break;
                }
            }
        });
    }

    private void buildItems() {

        MenuItem open = new MenuItem(ACTION_OPEN, context.getString(R.string.open_file));
        MenuItem openFolder = new MenuItem(ACTION_OPEN, context.getString(R.string.open_upload_folder));
        MenuItem deleteRecord = new MenuItem(ACTION_DELETE, context.getString(R.string.delete_record));
        MenuItem cancel = new MenuItem(ACTION_CANCEL, context.getString(R.string.cancel_transmission));

        // All four items are created, but only the ones for the type are added; for example,
        // TYPE_FAILED yields open file, then delete record.
        switch (type) {
            case TYPE_UPLOADING:
                items.add(cancel);
                break;
            case TYPE_UPLOADED:
                items.add(openFolder);
                items.add(deleteRecord);
                break;
            case TYPE_FAILED:
                items.add(open);
                items.add(deleteRecord);
                break;
        }
    }

    public void setTitle(String name) {
        dialog.setTitle(name);
    }

    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.showMenu();
        }
    }

    public void showMenu() {
        show();
    }

    /**
     * Each dispatcher calls both hooks of its pair, so onOpen runs onPreview and then
     * openEvidenceEditor; every hook is empty by default, so a subclass overrides one set and the
     * other set does nothing.
     */
    public static class ActionListener {

        public void onOpen() {
            onPreview();
            openEvidenceEditor();
        }

        public void onDelete() {
            onDeleteRecord();
            showDeleteRecordDialog();
        }

        public void onCancel() {
            onDeleteDownloading();
            showDeleteUploadingDialog();
        }

        // 下载记录的菜单覆写这三个：打开=预览，删除记录，取消=删除下载中的记录
        public void onPreview() {
        }

        public void onDeleteRecord() {
        }

        public void onDeleteDownloading() {
        }

        // 上传记录的菜单覆写这三个：打开=去证据页，删除记录，取消=删除上传中的记录
        public void openEvidenceEditor() {
        }

        public void showDeleteRecordDialog() {
        }

        public void showDeleteUploadingDialog() {
        }
    }
}
