package com.veldafen.prirorex.evidence;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import app.aop.LogAndDebounceAspect;
import app.media.util.ScreenUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veldafen.prirorex.base.BaseActivity;
import com.veldafen.prirorex.data.LabelInfo;
import com.veldafen.prirorex.evidence.adapter.LabelAdapter;
import com.veldafen.prirorex.evidence.contract.LabelContract;
import com.veldafen.prirorex.evidence.presenter.LabelPresenter;
import com.veldafen.prirorex.yeahip.R;
import com.veldafen.ui.pulltorefrsh.PtrRecycleView;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 选择证据标签：按名称搜索已有标签，点选加入；没有时可新建
 */
public class AddLabelActivity extends BaseActivity<LabelContract.LabelView, LabelContract.LabelPresenter>
        implements LabelContract.LabelView {
    /**
     * The selected labels travel in and out under this key.
     */
    public static final String EXTRA_LABELS = "labels";
    private static final int MENU_CONFIRM = Menu.FIRST;

    private EditText searchEdit;
    private TextView emptyText;
    private LabelAdapter adapter;
    private ArrayList<LabelInfo> selectedLabels;
    private String keyword;

    public static void startForResult(Activity activity, ArrayList<LabelInfo> labels, int requestCode) {
        Intent intent = new Intent(activity, AddLabelActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_LABELS, labels);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public LabelContract.LabelPresenter createPresenter() {
        return new LabelPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_label);
        selectedLabels = getIntent().getParcelableArrayListExtra(EXTRA_LABELS);
        if (selectedLabels == null) {
            selectedLabels = new ArrayList<>();
        }
        onPostSetContent();
        showSelected();
        // The first load lists every label.
        presenter.saveLabel(null);
    }

    @Override
    protected void onPostSetContent() {
        super.onPostSetContent();
        // The toolbar has its own back button.
        findViewById(R.id.iv_back).setVisibility(View.GONE);
        findViewById(R.id.iv_clear).setOnClickListener(this);
        searchEdit = findViewById(R.id.et_search);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ScreenUtils.hideKeyboard(searchEdit);
                    keyword = searchEdit.getText().toString().trim();
                    presenter.saveLabel(keyword);
                    return true;
                }
                return false;
            }
        });

        adapter = new LabelAdapter(this);
        // Shown when a search finds nothing: offers to create a label with the searched name.
        emptyText = new TextView(this);
        int padding = ScreenUtils.dipToPxInt(this, 16);
        emptyText.setPadding(padding, padding, padding, padding);
        emptyText.setMovementMethod(LinkMovementMethod.getInstance());
        adapter.setEmptyView(emptyText);
        PtrRecycleView recycleView = findViewById(R.id.mPtrRecycleView);
        recycleView.setAdapter(adapter);
        // Labels are not paged: the list is filled by showLabels, so only taps are handled here.
        recycleView.setRecycleListener(new PtrRecycleView.RecycleListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, int position) {
                toggleLabel(adapter.getItem(position));
            }
        });
    }

    /**
     * A label is matched by id, so the same label from a new search is still recognised.
     */
    private void toggleLabel(LabelInfo label) {
        if (label == null) {
            return;
        }
        for (int i = 0; i < selectedLabels.size(); i++) {
            if (TextUtils.equals(selectedLabels.get(i).getId(), label.getId())) {
                selectedLabels.remove(i);
                showSelected();
                return;
            }
        }
        selectedLabels.add(label);
        showSelected();
    }

    /**
     * The title lists the chosen labels, e.g. "已选择：合同,票据".
     */
    private void showSelected() {
        if (selectedLabels.isEmpty()) {
            setTitleText(getString(R.string.edit_file_label));
            return;
        }
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < selectedLabels.size(); i++) {
            if (i > 0) {
                names.append(",");
            }
            names.append(selectedLabels.get(i).getName());
        }
        setTitleText(getString(R.string.selected_format, names.toString()));
    }

    @Override
    public void showLabel(LabelInfo label) {
        // A newly created label is chosen at once and the list searches for it.
        toggleLabel(label);
        presenter.saveLabel(label.getName());
    }

    @Override
    public void showLabels(List<LabelInfo> labels) {
        adapter.setNewData(labels == null ? new ArrayList<LabelInfo>() : labels);
        updateEmptyText();
    }

    @Override
    public void showEmpty() {
        adapter.setNewData(new ArrayList<LabelInfo>());
        updateEmptyText();
    }

    private void updateEmptyText() {
        if (TextUtils.isEmpty(keyword)) {
            emptyText.setText("暂无标签，输入名称搜索或新建");
            return;
        }
        String create = "新建标签“" + keyword + "”";
        SpannableStringBuilder text = new SpannableStringBuilder("没有找到标签，");
        int start = text.length();
        text.append(create);
        text.setSpan(new ClickSpan(this), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        emptyText.setText(text);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_CONFIRM, Menu.NONE, R.string.confirm).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
            LogAndDebounceAspect aspect = LogAndDebounceAspect.aspectOf();
            Object[] args = {this, v, joinPoint};
            aspect.aroundOnClick(new AddLabelClickHandler(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    static final void _onClick_aroundBody0(AddLabelActivity activity, View v, JoinPoint joinPoint) {
        activity.super$onClick(v);
        if (v.getId() == R.id.iv_clear) {
            activity.searchEdit.setText("");
            activity.keyword = null;
            activity.presenter.saveLabel(null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            JoinPoint joinPoint = Factory.makeJP(optionsItemJoinPoint, this, this, item);
            LogAndDebounceAspect aspect = LogAndDebounceAspect.aspectOf();
            Object[] args = {this, item, joinPoint};
            return Conversions.booleanValue(aspect.aroundOptionsItemSelected(new AddLabelOptionsHandler(args).linkClosureAndJoinPoint(69648)));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Confirm hands the chosen labels back to the editing screen.
     */
    static final boolean _onOptionsItemSelected_aroundBody2(AddLabelActivity activity, MenuItem item, JoinPoint joinPoint) {
        if (item.getItemId() == MENU_CONFIRM) {
            Intent data = new Intent();
            data.putParcelableArrayListExtra(EXTRA_LABELS, activity.selectedLabels);
            activity.setResult(RESULT_OK, data);
            activity.finish();
            return true;
        }
        return activity.super$onOptionsItemSelected(item);
    }

    /**
     * Keep above the static block, or these null initializers would erase both join points.
     */
    private static JoinPoint.StaticPart optionsItemJoinPoint = null;
    private static JoinPoint.StaticPart clickJoinPoint = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("AddLabelActivity.java", AddLabelActivity.class);
        optionsItemJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onOptionsItemSelected", "com.veldafen.prirorex.evidence.AddLabelActivity", "android.view.MenuItem", "item", "", "boolean"), 220);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.veldafen.prirorex.evidence.AddLabelActivity", "android.view.View", "v", "", "void"), 200);
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private boolean super$onOptionsItemSelected(MenuItem p0) {
        return super.onOptionsItemSelected(p0);
    }

    private void super$onClick(View p0) {
        super.onClick(p0);
    }

    /**
     * "新建标签" in the empty text: creates a label named after the current search.
     */
    static class ClickSpan extends ClickableSpan {
        private static JoinPoint.StaticPart clickJoinPoint = null;

        static {
            Factory factory = new Factory("AddLabelActivity.java", ClickSpan.class);
            clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.veldafen.prirorex.evidence.AddLabelActivity$ClickSpan", "android.view.View", "widget", "", "void"), 280);
        }

        final AddLabelActivity activity;

        ClickSpan(AddLabelActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(@NonNull View widget) {
            try {
                JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, widget);
                LogAndDebounceAspect aspect = LogAndDebounceAspect.aspectOf();
                Object[] args = {this, widget, joinPoint};
                aspect.aroundOnClick(new AddLabelSpanClickHandler(args).linkClosureAndJoinPoint(69648));
            } catch (Throwable undeclared$) {
                throw rethrow$(undeclared$);
            }
        }

        static final void _onClick_aroundBody0(ClickSpan span, View widget, JoinPoint joinPoint) {
            if (!TextUtils.isEmpty(span.activity.keyword)) {
                span.activity.presenter.loadLabels(span.activity.keyword);
            }
        }
    }
}
