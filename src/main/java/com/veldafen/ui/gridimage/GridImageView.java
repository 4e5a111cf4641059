/*
 * A titled grid of image or video items kept in a list and shown by a GridImageAdapter inside a
 * RecyclerListView. Layout attributes supply an optional catalog label, a title, a span count and
 * a display type. The catalog and title views are hidden when their text is empty. Add and remove
 * calls change the list, refresh the adapter and re-measure the view so its layout height fits
 * every item. getFilePaths joins the items' paths for the caller.
 */
package com.veldafen.ui.gridimage;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.veldafen.prirorex.data.dao.LocalEvidenceInfo;
import com.veldafen.prirorex.yeahip.R;
import com.veldafen.ui.RecyclerListView;
import com.veldafen.ui.gridimage.adapter.GridImageAdapter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * Function: 图片
 */
public class GridImageView extends FrameLayout {
    /**
     * Values passed to the adapter's display mode.
     */
    public static final int FILE_TYPE_IMAGE = 1;
    public static final int FILE_TYPE_VIDEO = 2;

    @IntDef({FILE_TYPE_IMAGE, FILE_TYPE_VIDEO})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DisplayFileTypeDef {}

    @DisplayFileTypeDef
    private int displayFileType;


    private TextView    catalogView;
    private TextView    titleView;
    private RecyclerListView       recyclerView;
    private GridImageAdapter       adapter;
    private List<LocalEvidenceInfo> evidenceList = new ArrayList<>();
    public  static final int        ITEM_STYLE_SINGLE = 0x01;
    public  static final int        ITEM_STYLE_GRID   = 0x02;
    private              int        spanCount         = 2;

    private String catalogText, titleText;

    public GridImageView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    /**
     * Reads the styleable values by index: 0 catalog, 1 display type (default image), 2 span count
     * (default 2), 3 title.
     */
    public GridImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray styled = context.obtainStyledAttributes(attrs, R.styleable.GridImageView);
        catalogText = styled.getString(0);
        titleText = styled.getString(3);
        spanCount = styled.getInt(2, 2);
        displayFileType = styled.getInt(1, GridImageView.FILE_TYPE_IMAGE);

        // The TypedArray must be recycled once the values are read. initView then uses the fields
        // set above.
        styled.recycle();
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.layout_grid_image, this);
        catalogView = (TextView) findViewById(R.id.tv_catalog);
        titleView = (TextView) findViewById(R.id.tv_title);
        recyclerView = (RecyclerListView) findViewById(R.id.mRecyclerListView);


        adapter = new GridImageAdapter(context);
        // The display type must be set before the list is bound, so the first draw uses the right
        // mode.
        adapter.setDisplayMode(displayFileType);
        adapter.setNewData(evidenceList);
        recyclerView.setDecorationEnabled(false);
        recyclerView.setAdapter(adapter);

        // A missing or empty attribute hides the view instead of leaving an empty gap.
        if (!TextUtils.isEmpty(catalogText)) {
            setCatalog(catalogText);
        }else{
            hideCatalog();
        }
        if (!TextUtils.isEmpty(titleText)) {
            setTitle(titleText);
        }else{
            hideTitle();
        }
    }

    public void setOnAddItemClickListener(ImageItemView.OnAddItemClickListener l) {
        adapter.setAddItemClickListener(l);
    }

    public void setOnDeleteClickedListener(GridImageAdapter.OnDeleteListener l) {
        adapter.setDeleteListener(l);
    }

    public void hideCatalog(){
        catalogView.setVisibility(GONE);
    }
    public void hideTitle(){
        titleView.setVisibility(GONE);
    }

    public void setCatalog(String catalog) {

        catalogView.setText(catalog);
        catalogView.setVisibility(VISIBLE);
    }

    public void setCatalog(int catalogResId) {
        catalogView.setText(catalogResId);
        catalogView.setVisibility(VISIBLE);
    }

    /**
     * From the first "(" (or the full-width "（" if there is none) to the end, text is orange at
     * 12dp. Example: "Photos (max 9)" has index 7, so " (max 9)" is styled from the bracket on.
     */
    public void setTitle(String title) {
        int index = title.indexOf("(");
        if (index < 0) {
            index = title.indexOf("（");
        }
        // A bracket at index 0 or no bracket at all shows the plain title.
        if (index > 0) {
            SpannableString spannableString = new SpannableString(title);
            ForegroundColorSpan orange = new ForegroundColorSpan(getContext().getResources().getColor(R.color.orange));
            spannableString.setSpan(orange, index, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(12, true);
            spannableString.setSpan(absoluteSizeSpan, index, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleView.setText(spannableString);
            titleView.setVisibility(VISIBLE);
        } else {
            titleView.setText(title);
            titleView.setVisibility(VISIBLE);
        }

    }

    public void setTitle(int titleResId) {
        setTitle(getContext().getString(titleResId));
    }

    /**
     * 添加一个项目并且刷新
     */
    public void addItem(LocalEvidenceInfo item) {
        // Measuring with UNSPECIFIED gives the full height of all items, and that height is
        // written into the layout params so the view is not clipped.
        evidenceList.add(item);
        adapter.notifyDataSetChanged();
        if (getLayoutParams() != null) {
            measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            getLayoutParams().height = getMeasuredHeight();
        }
    }

    /**
     * 添加多个项目
     *
     */
    public void addItems(List<LocalEvidenceInfo> items) {
        evidenceList.addAll(items);
        adapter.notifyDataSetChanged();
        if (getLayoutParams() != null) {
            measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            getLayoutParams().height = getMeasuredHeight();
        }
    }

    public void removeItem(LocalEvidenceInfo item) {
        evidenceList.remove(item);
        adapter.notifyDataSetChanged();
        if (getLayoutParams() != null) {
            measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            getLayoutParams().height = getMeasuredHeight();
        }

    }

    public void clearItems() {
        evidenceList.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Joins the non-empty paths with commas and drops the trailing comma. Example: paths "a",
     * null, "b" give "a,b". An empty list gives "".
     */
    public String getFilePaths() {
        StringBuilder newFilePaths = new StringBuilder();
        int size = evidenceList.size();
        for (int i = 0; i < size; i++) {
            LocalEvidenceInfo info = evidenceList.get(i);
            if (info != null && !TextUtils.isEmpty(info.getFilePath())) {
                newFilePaths.append(info.getFilePath());
                newFilePaths.append(",");
            }
        }
        if (newFilePaths.lastIndexOf(",") > 0) {
            newFilePaths.deleteCharAt(newFilePaths.length() - 1);
        }
        return newFilePaths.toString().trim();
    }


    public int getCount() {
        return adapter.getItemCount() ;
    }

    /**
     * adapter is null only before initView has run. The type is then stored for initView to use.
     */
    public void setDisplayFileType(@DisplayFileTypeDef final int displayFileType) {
        this.displayFileType = displayFileType;
        if (adapter != null) {
            adapter.setDisplayMode(displayFileType);
        }
    }
}
