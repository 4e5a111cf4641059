/*
 * Grid adapter that binds each LocalEvidenceInfo to a cell with a delete icon and an ImageItemView
 * showing the file at the item's path. Delete taps go through DeleteClickListener to the
 * OnDeleteListener set here. Add taps go to the item view's own listener.
 */
package com.veldafen.ui.gridimage.adapter;

import android.content.Context;
import android.widget.ImageView;

import app.lib.common.image.ImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veldafen.prirorex.data.dao.LocalEvidenceInfo;
import com.veldafen.prirorex.yeahip.R;
import com.veldafen.ui.gridimage.ImageItemView;

public class GridImageAdapter extends BaseQuickAdapter<LocalEvidenceInfo, BaseViewHolder> {

  /** 添加按钮点击 */
  private ImageItemView.OnAddItemClickListener addItemClickListener;
  /** 是否可以编辑 */
  private boolean editable;
  /**
   * Display mode 2 makes convert pass true as showMedia's second argument; any other value,
   * including the default 1, passes false.
   */
  private int displayMode = 1;
  private Context context;

  public GridImageAdapter(Context context) {
    super(R.layout.layout_grid_image_item);
    this.context= context;
  }

  public void setAddItemClickListener(ImageItemView.OnAddItemClickListener addItemClickListener) {
    this.addItemClickListener = addItemClickListener;
  }

  public void setEditable(boolean editable) {
    this.editable = editable;
  }

  public void setDisplayMode(int displayMode) {
    this.displayMode = displayMode;
  }

  @Override
  protected void convert(BaseViewHolder holder, LocalEvidenceInfo item) {
    // A null item leaves the recycled cell as it was last bound.
    if (item == null) {
      return;
    }
    ImageView imageView = holder.getView(R.id.iv_delete);
    ImageLoader.with(context).load(R.drawable.ic_cancel).into(imageView);
    imageView.setOnClickListener(new DeleteClickListener(this, item));
    ImageItemView itemView = holder.getView(R.id.mImageItemView);
    // Null if the layout lacks this view; then only the delete icon is set up.
    if(itemView!=null){

      itemView.setOnAddItemClickListener(addItemClickListener);
      itemView.showMedia(item.getFilePath(),this.displayMode == 2);
    }

  }


  /**
   * Package-private so DeleteClickListener can read it on each click.
   */
  OnDeleteListener deleteListener;

  public void setDeleteListener(OnDeleteListener deleteListener) {
    this.deleteListener = deleteListener;
  }


  public interface OnDeleteListener{
    void onDelete(LocalEvidenceInfo item);

  }


}
