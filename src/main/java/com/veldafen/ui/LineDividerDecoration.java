/*
 * Draws a divider drawable under every visible RecyclerView child, spanning the parent's width
 * inside its horizontal padding.
 */
package com.veldafen.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.veldafen.prirorex.yeahip.R;

public class LineDividerDecoration extends RecyclerView.ItemDecoration {

  private Drawable divider;

  public LineDividerDecoration(Context context) {
    divider = context.getResources().getDrawable(R.drawable.shape_line_divider);
  }

  @Override
  public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
    int left = parent.getPaddingLeft();
    int right = parent.getWidth() - parent.getPaddingRight();

    int childCount = parent.getChildCount();
    for (int i = 0; i < childCount; i++) {
      View child = parent.getChildAt(i);
      RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

      int top = child.getBottom() + params.bottomMargin;
      // For a child with bottom 120, bottom margin 4 and a 1 px drawable, the band runs from 124
      // to 125.
      int bottom = top + divider.getIntrinsicHeight();

      divider.setBounds(left, top, right, bottom);
      divider.draw(c);
    }
  }
}
