/*
 * A LinearLayout that shows one package description: a title from the content's name and a list
 * with one text row per string value. The constructor inflates the layout into this view and then
 * binds. That order matters because bindData writes to the views initViews looks up.
 */
package com.veldafen.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veldafen.prirorex.data.PackageResult.PackageDescribe.PackageDescribeContent;
import com.veldafen.prirorex.yeahip.R;

import java.util.List;

public class PackageDescribeView extends LinearLayout {

  private Context context;

  private TextView titleView;

  private RecyclerListView contentRecyclerView;

  private PackageDescribeContent content;

  public PackageDescribeView(Context context, PackageDescribeContent content) {
    super(context);
    this.context = context;
    this.content = content;
    initViews();
    bindData();
  }

  private void initViews() {
    // With this as root, the layout is attached here and the returned view is this, so the lookups
    // search its new children.
    View view = LinearLayout.inflate(context, R.layout.layout_package_describe_item, this);
    // The title is found by the support library's title id, so the layout's title view must carry
    // that id.
    titleView = view.findViewById(android.support.v4.R.id.title);
    contentRecyclerView = view.findViewById(R.id.content_recycler_view);
  }

  private void bindData() {
    titleView.setText(content.getName());
    DescribeContentAdapter contentAdapter = new DescribeContentAdapter();
    contentAdapter.setNewData(content.getValue());
    contentRecyclerView.setAdapter(contentAdapter);
    contentRecyclerView.setDecorationEnabled(false);
  }

  class DescribeContentAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public DescribeContentAdapter() {
      super(R.layout.list_item_single_text_view);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
      helper.setText(R.id.tv_text, item);
    }

    @Override
    public void setNewData(@Nullable List<String> data) {
      super.setNewData(data);
    }
  }




}
