/*
 * Shared base for the evidence list fragments, holding a quick adapter of items of type E and a
 * selection list. The list is kept in step with each item's select flag for LocalEvidenceInfo,
 * RemoteEvidenceInfo and WebTaskInfo. Toggles and select-all report the count to a
 * SelectionController and tell the host activity whether every item is now selected. The host
 * calls enterSelectionMode and exitSelectionMode around a selection session.
 */
package com.veldafen.prirorex.evidence.base;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veldafen.prirorex.base.BaseToolbarFragment;
import com.veldafen.prirorex.base.mvp.BaseMVPView;
import com.veldafen.prirorex.base.mvp.BasePresenter;
import com.veldafen.prirorex.data.RemoteEvidenceInfo;
import com.veldafen.prirorex.data.WebTaskInfo;
import com.veldafen.prirorex.data.dao.LocalEvidenceInfo;
import com.veldafen.prirorex.evidence.EvidenceListActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseEvidenceFragment<V extends BaseMVPView, P extends BasePresenter<V>, E> extends BaseToolbarFragment<V, P> {

  public static final int VIEW_TYPE_ITEM = 1;
  public static final int VIEW_TYPE_HEADER = 2;
  public static final int VIEW_TYPE_EMPTY = 3;
  public static final int VIEW_TYPE_FOOTER = 4;

  public TextView headerText;
  public BaseQuickAdapter<E, BaseViewHolder> adapter;

  public int pageIndex = 1;
  public boolean refreshEnabled = true;

  public boolean selectionMode = false;
  /**
   * Holds the items currently selected; membership is checked with equals, so items must compare
   * consistently for toggling to work.
   */
  public List<E> selectedItems = new ArrayList<>();

  public void setSelectionListener(SelectionController selectionListener) {
    this.selectionController = selectionListener;
  }

  public LinearLayout multiSelectLayout;
  public SelectionController selectionController;

  /**
   * 存储目录标志，由宿主页面设置
   */
  public int fileDirFlag;

  public void setFileDirFlag(int fileDirFlag) {
    this.fileDirFlag = fileDirFlag;
  }

  public void toggleSelection(int position) {
    if (null == adapter) return;
    // The position must be inside the adapter's data or List.get throws IndexOutOfBoundsException;
    // items of other types are tracked in selectedItems but have no flag to flip.
    E info = adapter.getData().get(position);
    if (info instanceof LocalEvidenceInfo) {
      LocalEvidenceInfo evidenceInfo = (LocalEvidenceInfo) info;
      evidenceInfo.setSelect(!evidenceInfo.isSelect());
    } else if (info instanceof RemoteEvidenceInfo) {
      RemoteEvidenceInfo evidenceInfo = (RemoteEvidenceInfo) info;
      evidenceInfo.setSelect(!evidenceInfo.isSelect());
    } else if (info instanceof WebTaskInfo) {
      WebTaskInfo evidenceInfo = (WebTaskInfo) info;
      evidenceInfo.setSelect(!evidenceInfo.isSelect());
    }

    adapter.notifyDataSetChanged();
    // Adds or removes the item depending on whether it is already in the list, so the list follows
    // the flag flipped above.
    if (selectedItems.contains(info)) {
      selectedItems.remove(info);
    } else {
      selectedItems.add(info);
    }

    // The host learns whether everything is selected by comparing sizes: with 3 items and 2
    // selected, toggling the third gives 3 == 3, so the title switches to unselect.
    if (this.getActivity() instanceof BaseEvidenceActivity) {
      ((BaseEvidenceActivity) this.getActivity()).setAllSelected(selectedItems.size() == adapter.getData().size());
    } else if (this.getActivity() instanceof EvidenceListActivity) {
      ((EvidenceListActivity) this.getActivity()).setSelectAll(selectedItems.size() == adapter.getData().size());
    }
    if (null != selectionController) {
      selectionController.onSelectionCountChanged(selectedItems.size());
    }
  }

  /**
   * Sets every item's flag to the same value, then rebuilds selectedItems to hold all data or
   * nothing; with an empty list, selecting all reports a count of 0.
   */
  public void selectAll(boolean allSelect) {
    if (null == adapter) return;
    for (int i = 0; i < adapter.getData().size(); i++) {
      E info = adapter.getData().get(i);
      if (info instanceof LocalEvidenceInfo) {
        ((LocalEvidenceInfo) info).setSelect(allSelect);
      } else if (info instanceof RemoteEvidenceInfo) {
        ((RemoteEvidenceInfo) info).setSelect(allSelect);
      } else if (info instanceof WebTaskInfo) {
        ((WebTaskInfo) info).setSelect(allSelect);
      }
    }
    adapter.notifyDataSetChanged();

    if (allSelect) {
      selectedItems.clear();
      selectedItems.addAll(adapter.getData());
    } else {
      selectedItems.clear();
    }

    if (null != selectionController) {
      selectionController.onSelectionCountChanged(selectedItems.size());
    }
  }

  public void enterSelectionMode() {
    this.selectionMode = true;
    // Each session starts empty, and refreshHeader lets subclasses adjust the action bar once it
    // is visible.
    this.selectedItems.clear();
    if (null != multiSelectLayout) multiSelectLayout.setVisibility(View.VISIBLE);
    refreshHeader();
  }

  public void exitSelectionMode() {
    this.selectionMode = false;
    // Only the list is emptied; item flags stay set unless selectAll(false) runs first, as
    // BaseEvidenceActivity.exitSelectMode does.
    this.selectedItems.clear();
    if (null != multiSelectLayout) multiSelectLayout.setVisibility(View.GONE);
  }

  /**
   * 多选操作栏显示时调用，子类据此调整操作栏上的按钮
   */
  public void refreshHeader() {
  }

  /**
   * 子类是否支持多选
   */
  protected boolean supportsMultiSelect() {
    return true;
  }
}
