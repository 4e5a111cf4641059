/*
 * Gives every RecyclerView item a bottom gap of about 1dp in whole pixels, so the list background
 * shows between rows as a divider line.
 */
package com.veldafen.ui;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerListView 默认的条目间隔：每个条目下方留 1dp，露出列表背景当分隔线。
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public SpacingItemDecoration(Context context) {
        // Casting the density to int gives 1px at density 1.5 and 3px at 3.0; the max turns the
        // 0px from a density of 0.75 into 1px so the divider never disappears.
        spacing = Math.max(1, (int) context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom is offset, so the last item also gets a gap below it.
        outRect.set(0, 0, 0, spacing);
    }
}
