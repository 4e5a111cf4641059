/*
 * Builds a file-action menu whose entries depend on a menu type and two permission flags, and
 * forwards taps to an ActionListener. The constructor creates one MenuItem per action, picks the
 * entries for the current type into a shared list, then wraps that list in a MenuDialog. setType
 * later clears and refills the same list. Taps are routed by the tapped entry's id, not its
 * position, so the right callback fires whatever entries a type includes. If the initial type
 * yields no entries, the dialog is never created and setType, showMenu, setTitle and dismiss all
 * do nothing.
 */
package com.veldafen.ui.dialog;

import android.content.Context;

import app.media.util.UserAccountUtil;

import base.common.lib.widget.menu.MenuDialog;
import base.common.lib.widget.menu.MenuItem;

import com.veldafen.prirorex.data.dao.UserInfo;
import com.veldafen.prirorex.yeahip.R;

import java.util.ArrayList;

/**
 * 描述 文件操作菜单
 */
public class FileActionMenu {

    /**
     * Item ids, matched against MenuItem.id when a tap is dispatched; each value must stay
     * distinct.
     */
    public static final int ITEM_PREVIEW = 0;//预览
    public static final int ITEM_UPLOAD = 1;//上传
    public static final int ITEM_DOWNLOAD = 2;//下载
    public static final int ITEM_EDIT = 3;//编辑
    public static final int ITEM_FULLY_DELETE = 4;//彻底删除
    public static final int ITEM_REDUCTION = 5;//还原
    public static final int ITEM_DETAIL = 6;//详情
    public static final int ITEM_DELETE = 7;//删除
    public static final int ITEM_SHARE = 8;//分享
    public static final int ITEM_EXTRACT = 9;//提取
    public static final int ITEM_VIEW_CONFIRM = 10;//查看人证核验信息
    public static final int ITEM_RELATE_CASE = 11;//关联案件
    /**
     * Callbacks with empty bodies, so callers override only the actions their menu type shows.
     */
    public static class ActionListener{

        public void onPreview(){}
        public void onUpload(){}
        public void onDownload(){}
        public void onEdit(){}
        public void onFullyDelete(){}
        public void onReduction(){}
        public void onDetail(){}
        public void onDelete(){}
        public void onShare(){}
        public void onExtract(){}
        public void onViewConfirm(){}
        public void onRelateCase(){}
    }

    /**
     * Menu types read by buildItemsForType; an unknown value produces an empty list.
     */
    public static final int TYPE_LOCAL = 1000;//本地
    public static final int TYPE_CLOUD = 1001;//云盘
    public static final int TYPE_RECYCLE = 1002;//回收站
    public static final int TYPE_DELETE_ONLY = 1003;//仅删除
    public static final int TYPE_UPLOAD_DELETE = 1004;//上传删除，上传、删除
    public static final int TYPE_EXTRACT = 1005;//提取，删除、提取
    public static final int TYPE_RELATE = 1006;//案件关联，
    public static final int TYPE_EDIT = 1007;//编辑，
    public static final int TYPE_REVIEW = 1008;//复核菜单，重新编辑，详情，删除、可能有核验信息

    private Context context;
    private UserInfo userInfo;
    private int type;
    /**
     * This flag and the next are read only while building items, by TYPE_CLOUD and TYPE_REVIEW.
     * They are fixed at construction, so setType reuses the original values.
     */
    private boolean canEdit;//是否允许编辑
    private boolean canViewConfirm;//是否允许查看人证核验信息
    private MenuDialog menuDialog;
    /**
     * Entries for the current type, in display order; positions in this list are the positions the
     * click listener receives.
     */
    private ArrayList<MenuItem> items = new ArrayList<>();
    private MenuItem previewItem;
    private MenuItem uploadItem;
    private MenuItem downloadItem;
    private MenuItem editItem;
    private MenuItem fullyDeleteItem;
    private MenuItem reductionItem;
    private MenuItem detailItem;
    private MenuItem deleteItem;
    private MenuItem shareItem;
    private MenuItem extractItem;
    private MenuItem viewConfirmItem;
    private MenuItem relateCaseItem;

    public FileActionMenu(Context context, int type) {
        // Defaults both permission flags to false, so TYPE_CLOUD and TYPE_REVIEW omit the edit and
        // view-confirm entries.
        this(context,type,false,false);
    }

    public FileActionMenu(Context context, int type,boolean canEdit, boolean canViewConfirm) {
        this.context = context;
        this.type = type;
        this.canEdit = canEdit;
        this.canViewConfirm = canViewConfirm;
        this.userInfo = UserAccountUtil.getUserInfo();
        // Items must exist before createMenu, which returns early when the list is empty.
        createItems();
        createMenu();
    }

    /**
     * Rebuilds the list in place for a new type. With no dialog it returns before even storing the
     * type, e.g. a menu built with an unknown type stays empty for good.
     */
    public void setType(int type) {
        if (menuDialog == null) {
            return;
        }
        this.type = type;
        items.clear();
        buildItemsForType();
        // Hands the refreshed list back so the dialog shows the new entries.
        menuDialog.setItems(items);
    }

    public void showMenu() {
        if (menuDialog == null) {
            return;
        }
        // Calling this on a visible menu does nothing, so it is never shown twice.
        if (!menuDialog.isShowing()) {
            menuDialog.showMenu();
        }
    }

    public void setTitle(String title) {
        if (menuDialog == null) {
            return;
        }
        menuDialog.setTitle(title);
    }

    public void dismiss() {
        if (menuDialog != null && menuDialog.isShowing()) {
            menuDialog.dismiss();
        }
    }

    private void createMenu() {
        if (items.size() == 0) {
            return;
        }
        menuDialog = new MenuDialog(context);
        menuDialog.setItems(items);
        menuDialog.setOnItemClickListener(new MenuDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // With no listener set, taps are ignored. The listener is read at tap time, so it
                // may be set after the menu is built.
                if (actionListener!=null) {
                    // Maps position to id through the current list, e.g. in TYPE_UPLOAD_DELETE
                    // position 1 is deleteItem and calls onDelete.
                    switch (items.get(position).id) {
                        case ITEM_PREVIEW:
                            actionListener.onPreview();
                            break;
                        case ITEM_UPLOAD:
                            actionListener.onUpload();
                            break;
                        case ITEM_DOWNLOAD:
                            actionListener.onDownload();
                            break;
                        case ITEM_EDIT:
                            actionListener.onEdit();
                            break;
                        case ITEM_FULLY_DELETE:
                            actionListener.onFullyDelete();
                            break;
                        case ITEM_REDUCTION:
                            actionListener.onReduction();
                            break;
                        case ITEM_DETAIL:
                            actionListener.onDetail();
                            break;
                        case ITEM_DELETE:
                            actionListener.onDelete();
                            break;
                        case ITEM_SHARE:
                            actionListener.onShare();
                            break;
                        case ITEM_EXTRACT:
                            actionListener.onExtract();
                            break;
                        case ITEM_VIEW_CONFIRM:
                            actionListener.onViewConfirm();
                            break;
                        case ITEM_RELATE_CASE:
                            actionListener.onRelateCase();
                            break;
                    }
                }
            }
        });
    }

    /**
     * Each item is built once and reused, so rebuilding for a new type only re-adds existing
     * objects. Titles come from the given context's string resources.
     */
    private void createItems() {
        previewItem = new MenuItem(ITEM_PREVIEW, context.getString(R.string.menu_preview));
        uploadItem = new MenuItem(ITEM_UPLOAD, context.getString(R.string.menu_upload));
        downloadItem = new MenuItem(ITEM_DOWNLOAD, context.getString(R.string.menu_download));
        editItem = new MenuItem(ITEM_EDIT, context.getString(R.string.menu_edit));
        fullyDeleteItem = new MenuItem(ITEM_FULLY_DELETE, context.getString(R.string.menu_fully_delete));
        reductionItem = new MenuItem(ITEM_REDUCTION, context.getString(R.string.menu_reduction));
        detailItem = new MenuItem(ITEM_DETAIL, context.getString(R.string.menu_detail));
        deleteItem = new MenuItem(ITEM_DELETE,context.getString(R.string.menu_delete));
        shareItem = new MenuItem(ITEM_SHARE, context.getString(R.string.menu_share));
        extractItem = new MenuItem(ITEM_EXTRACT, context.getString(R.string.menu_extract));
        viewConfirmItem = new MenuItem(ITEM_VIEW_CONFIRM, context.getString(R.string.menu_view_confirm_file));
        relateCaseItem = new MenuItem(ITEM_RELATE_CASE, context.getString(R.string.menu_relate_case));
        buildItemsForType();
    }

    private void buildItemsForType() {
        // Appends without clearing, so any rebuild after the first must clear the list beforehand,
        // as setType does.
        switch (type) {
            case TYPE_LOCAL:
                items.add(previewItem);
                items.add(uploadItem);
                items.add(deleteItem);
                break;
            case TYPE_UPLOAD_DELETE:
                items.add(uploadItem);
                items.add(deleteItem);
                break;
            case TYPE_DELETE_ONLY:
                items.add(deleteItem);
                break;
            // e.g. with canEdit true and canViewConfirm false this lists preview, download, edit,
            // detail, delete, share: six entries.
            case TYPE_CLOUD:
                items.add(previewItem);
                items.add(downloadItem);
                if (canEdit) {
                    items.add(editItem);
                }
                items.add(detailItem);
                items.add(deleteItem);
                items.add(shareItem);
                if (canViewConfirm) {
                    items.add(viewConfirmItem);
                }
                break;
            case TYPE_RECYCLE:
                items.add(previewItem);
                items.add(fullyDeleteItem);
                items.add(reductionItem);
                items.add(detailItem);
                break;
            case TYPE_EXTRACT:
                items.add(deleteItem);
                items.add(extractItem);
                break;
            case TYPE_RELATE:
                items.add(previewItem);
                items.add(editItem);
                items.add(relateCaseItem);
                items.add(deleteItem);
                break;
            case TYPE_EDIT:
                items.add(previewItem);
                items.add(editItem);
                items.add(deleteItem);
                break;
            // Shrinks to just detail and delete when both flags are false.
            case TYPE_REVIEW:
                if (canEdit) {
                    items.add(editItem);
                }
                items.add(detailItem);
                items.add(deleteItem);
                if (canViewConfirm) {
                    items.add(viewConfirmItem);
                }
                break;
        }
    }

    /**
     * Replaces any previous listener; null makes taps do nothing.
     */
    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    private ActionListener actionListener;

}
