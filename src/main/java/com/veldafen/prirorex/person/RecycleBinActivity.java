/*
 * Lists evidence from the recycle bin page by page and lets the user restore it or delete it
 * permanently. In normal mode, tapping an item opens a FileActionMenu for that item. A long press
 * enters selection mode, which shows the bottom bar and the select-all menu item and turns the
 * back arrow into a cancel label. Selection lives in each item's select flag, and the title counts
 * those flags. Server replies arrive in showUploadResult or showDeleteResult. Both remove the
 * handled items from the list and leave selection mode. Clicks and menu selections go through
 * LogAndDebounceAspect before reaching the static handle methods.
 */
package com.veldafen.prirorex.person;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.aop.LogAndDebounceAspect;
import app.media.util.FileHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veldafen.prirorex.base.BaseListActivity;
import com.veldafen.prirorex.data.FileStateResult;
import com.veldafen.prirorex.data.ListInfo;
import com.veldafen.prirorex.evidence.AudioPreviewActivity;
import com.veldafen.prirorex.evidence.EvidenceDetailActivity;
import com.veldafen.prirorex.evidence.PreviewActivity;
import com.veldafen.prirorex.data.RemoteEvidenceInfo;
import com.veldafen.prirorex.home.adapter.RemoteEvidenceAdapter;
import com.veldafen.prirorex.person.contract.RemoteEvidenceContract;
import com.veldafen.prirorex.person.presenter.RemoteEvidencePresenter;
import com.veldafen.prirorex.yeahip.R;
import com.veldafen.ui.dialog.FileActionMenu;
import com.veldafen.ui.dialog.PromptDialog;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;
import java.util.List;

/**
 * 回收站：列出已删除到回收站的云端证据（status=1），可还原或彻底删除。
 * 点击一项弹出菜单；长按进入多选，底部的还原、彻底删除作用于选中的各项。
 * presenter 中 uploadEvidence / deleteEvidence 发送 type 1（还原，结果回到 showUploadResult），
 * uploadEvidenceList 发送 type 2（彻底删除，结果回到 showDeleteResult）。
 */
public class RecycleBinActivity extends BaseListActivity<RemoteEvidenceContract.RemoteEvidenceView,
        RemoteEvidenceContract.RemoteEvidencePresenter, RemoteEvidenceInfo>
        implements RemoteEvidenceContract.RemoteEvidenceView {

    /**
     * This bar is built in code, kept hidden until selection mode starts, and attached with
     * addContentView.
     */
    private LinearLayout multiSelectLayout;
    private TextView reductionView;
    private TextView fullyDeleteView;
    private MenuItem selectMenuItem;
    /**
     * selectionMode decides whether a tap toggles an item or opens the menu. allSelected tracks
     * the select-all toggle shown in the menu.
     */
    private boolean selectionMode;
    private boolean allSelected;

    public static void start(Context context) {
        context.startActivity(new Intent(context, RecycleBinActivity.class));
    }

    @Override
    public RemoteEvidenceContract.RemoteEvidencePresenter createPresenter() {
        return new RemoteEvidencePresenter();
    }

    @Override
    public void initList() {
        // The adapter is set first because the long-click listener registered next is attached to
        // it.
        setAdapter(new RemoteEvidenceAdapter(this, true, 0));
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter quickAdapter, View view, int position) {
                // The first long press switches modes and also selects the pressed item. Later
                // long presses just toggle items.
                if (!selectionMode) {
                    enterSelectMode();
                }
                toggleSelection(position);
                return true;
            }
        });

        // 多选时显示的底部操作栏
        multiSelectLayout = new LinearLayout(this);
        multiSelectLayout.setBackgroundColor(Color.WHITE);
        multiSelectLayout.setVisibility(View.GONE);
        reductionView = createBarButton(getString(R.string.menu_reduction));
        fullyDeleteView = createBarButton(getString(R.string.menu_fully_delete));
        // Both buttons get width 0 and weight 1, so they split the bar in half. Each is 48dp tall.
        multiSelectLayout.addView(reductionView, new LinearLayout.LayoutParams(0, dp(48), 1));
        multiSelectLayout.addView(fullyDeleteView, new LinearLayout.LayoutParams(0, dp(48), 1));
        addContentView(multiSelectLayout);
    }

    private TextView createBarButton(String text) {
        TextView button = new TextView(this);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(getResources().getColor(R.color.colorAccent));
        // The buttons send their clicks to this activity's onClick, where handleClick tells them
        // apart by comparing the view.
        button.setOnClickListener(this);
        return button;
    }

    private int dp(int value) {
        // This rounds to the nearest pixel. For example, 48dp at density 2.75 gives 132 + 0.5,
        // which truncates to 132.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void onItemRangeChanged(int pageNo, int pageSize) {
        // Paging comes from BaseListActivity; the presenter loads the requested page, and its
        // reply comes back through showEvidenceList.
        presenter.loadRemoteEvidence(pageNo, pageSize);
    }

    @Override
    public void showEvidenceList(ListInfo<RemoteEvidenceInfo> data) {
        recyclerView.setData(data);
    }

    @Override
    protected void onRecycleItem(BaseQuickAdapter quickAdapter, int position) {
        // In selection mode a tap only toggles the item and never opens the action menu.
        if (selectionMode) {
            toggleSelection(position);
            return;
        }
        final RemoteEvidenceInfo info = adapter.getItem(position);
        if (info == null) {
            return;
        }
        FileActionMenu menu = new FileActionMenu(this, FileActionMenu.TYPE_RECYCLE);
        menu.setTitle(info.getName());
        menu.setActionListener(new FileActionMenu.ActionListener() {
            @Override
            public void onReduction() {
                // Restoring a single item goes through uploadEvidence, while restoring from the
                // bottom bar goes through deleteEvidence with the selected list.
                presenter.uploadEvidence(info);
            }

            @Override
            public void onPreview() {
                if ("audio/".equals(FileHelper.getMimeType(info.getName()))) {
                    AudioPreviewActivity.startRemote(RecycleBinActivity.this, info);
                } else {
                    PreviewActivity.startFromRemote(RecycleBinActivity.this, info);
                }
            }

            @Override
            public void onDetail() {
                EvidenceDetailActivity.start(RecycleBinActivity.this, info);
            }

            @Override
            public void onFullyDelete() {
                // A one-item list lets the single and multi-select paths share the same
                // confirmation and presenter call.
                List<RemoteEvidenceInfo> list = new ArrayList<>();
                list.add(info);
                confirmFullyDelete(list);
            }
        });
        menu.showMenu();
    }

    private void confirmFullyDelete(final List<RemoteEvidenceInfo> list) {
        // Nothing is sent until the user confirms. Dismissing the dialog leaves the items in
        // place.
        new PromptDialog(this)
                .setTitleText(getString(R.string.prompt_tip))
                .setMessage("彻底删除后无法恢复，确定删除吗？")
                .setPositiveListener(() -> presenter.uploadEvidenceList(list))
                .show();
    }

    private List<RemoteEvidenceInfo> getSelectedItems() {
        List<RemoteEvidenceInfo> selected = new ArrayList<>();
        // Selection is read from the flags on the adapter's own data. Items removed from the data
        // drop out of the selection automatically.
        for (RemoteEvidenceInfo info : adapter.getData()) {
            if (info.isSelect()) {
                selected.add(info);
            }
        }
        return selected;
    }

    private void toggleSelection(int position) {
        RemoteEvidenceInfo info = adapter.getItem(position);
        if (info == null) {
            return;
        }
        // The flag changes in place, and the whole list redraws so the checked state shows.
        info.setSelect(!info.isSelect());
        adapter.notifyDataSetChanged();
        int count = getSelectedItems().size();
        setTitleText(getString(R.string.select_format, count));
        // Select-all is switched on only when every loaded item is selected. For example, with 3
        // loaded items, selecting the third one turns it on; deselecting any one turns it off
        // again.
        setSelectAll(count == adapter.getData().size());
    }

    private void selectAll(boolean select) {
        for (RemoteEvidenceInfo info : adapter.getData()) {
            info.setSelect(select);
        }
        adapter.notifyDataSetChanged();
        // The title count follows the select argument rather than recounting the flags.
        setTitleText(getString(R.string.select_format, select ? adapter.getData().size() : 0));
    }

    private void setSelectAll(boolean checked) {
        allSelected = checked;
        // The menu item is null until onCreateOptionsMenu has run. The flag is still stored then
        // and gets applied when the menu is created.
        if (selectMenuItem != null) {
            selectMenuItem.setTitle(getString(allSelected ? R.string.unselect_all : R.string.select_all));
        }
    }

    private void enterSelectMode() {
        selectionMode = true;
        multiSelectLayout.setVisibility(View.VISIBLE);
        if (selectMenuItem != null) {
            selectMenuItem.setVisible(true);
        }
        // 多选时返回按钮换成"取消"文字
        TextView backView = getBackView();
        backView.setText(getString(R.string.cancel));
        backView.setVisibility(View.VISIBLE);
        // A new handler is created on each entry into selection mode. Tapping the label leaves
        // selection mode.
        backView.setOnClickListener(new ItemClickHandler(this));
        toolbar.setNavigationIcon(null);
    }

    private void exitSelectMode() {
        selectionMode = false;
        // Flags are cleared before the bar is hidden, so items selected now do not carry over into
        // the next selection session.
        selectAll(false);
        setSelectAll(false);
        multiSelectLayout.setVisibility(View.GONE);
        if (selectMenuItem != null) {
            selectMenuItem.setVisible(false);
        }
        getBackView().setVisibility(View.GONE);
        toolbar.setNavigationIcon(R.drawable.title_bar_icon_back);
        // This puts back the activity title that the selection count replaced.
        setTitleText(getTitle().toString());
    }

    @Override
    public void onBackPressed() {
        // 多选时返回键先退出多选
        if (selectionMode) {
            exitSelectMode();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void showUploadResult(List<RemoteEvidenceInfo> evidences, FileStateResult result) {
        showResult(evidences, result, "已还原");
    }

    @Override
    public void showDeleteResult(List<RemoteEvidenceInfo> evidences, FileStateResult result) {
        showResult(evidences, result, getString(R.string.delete_success));
    }

    /**
     * 只读 results 的第一项：0 成功，1 不存在，3 已上锁。处理过的各项从列表中移除。
     */
    private void showResult(List<RemoteEvidenceInfo> evidences, FileStateResult result, String successText) {
        // Only the first entry decides the toast, even when several items were sent. Any type
        // other than 0, 1 or 3 shows no toast at all.
        if (result != null && result.getResults() != null && !result.getResults().isEmpty()) {
            int type = result.getResults().get(0).getType();
            if (type == 0) {
                showToast(successText);
            } else if (type == 1) {
                showToast(R.string.file_no_found);
            } else if (type == 3) {
                showToast(R.string.recycle_file_lock);
            }
        }
        // The sent items are removed whatever the result type, including when result is null.
        adapter.getData().removeAll(evidences);
        adapter.notifyDataSetChanged();
        if (selectionMode) {
            exitSelectMode();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_evidence, menu);
        menu.findItem(R.id.menu_evidence_search).setVisible(false);
        selectMenuItem = menu.findItem(R.id.menu_evidence_select);
        // The menu can be recreated while selection mode is on. The item's visibility is set from
        // selectionMode so it stays consistent.
        selectMenuItem.setVisible(selectionMode);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            // The join point carries this activity and the item. The state array holds the same
            // values handed to the aspect's around advice.
            JoinPoint joinPoint = Factory.makeJP(optionsItemJoinPoint, this, this, item);
            Object[] state = {this, item, joinPoint};
            return Conversions.booleanValue(LogAndDebounceAspect.aspectOf()
                    .aroundOptionsItemSelected(new RecycleBinMenuAdvice(state).linkClosureAndJoinPoint(69648)));
        } catch (Throwable throwable) {
            // The helper rethrows any Throwable from the advice unchanged, including checked ones,
            // without wrapping it.
            throw rethrow(throwable);
        }
    }

    /**
     * 全选项在全选与全不选之间切换。
     */
    static final boolean handleOptionsItemSelected(RecycleBinActivity activity, MenuItem item, JoinPoint joinPoint) {
        if (item.getItemId() == R.id.menu_evidence_select) {
            // The flag is flipped first and then applied to every item. For example, when
            // allSelected is false, it becomes true, all items are selected and the title shows
            // the full count.
            activity.setSelectAll(!activity.allSelected);
            activity.selectAll(activity.allSelected);
            return true;
        }
        // Other items, such as the toolbar home button, go to the base class through a helper,
        // because the static method cannot call super itself.
        return activity.callSuperOnOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
            Object[] state = {this, v, joinPoint};
            LogAndDebounceAspect.aspectOf().aroundOnClick(new RecycleBinClickAdvice(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * 底部操作栏：还原或彻底删除选中的各项；其它点击交给父类（标题栏返回）。
     */
    static final void handleClick(RecycleBinActivity activity, View v, JoinPoint joinPoint) {
        // Views are matched by reference to the two bar buttons. Any other clicked view falls
        // through to the base class.
        if (v == activity.reductionView || v == activity.fullyDeleteView) {
            List<RemoteEvidenceInfo> selected = activity.getSelectedItems();
            if (selected.isEmpty()) {
                activity.showToast("请先选择文件");
            } else if (v == activity.reductionView) {
                activity.presenter.deleteEvidence(selected);
            } else {
                activity.confirmFullyDelete(selected);
            }
        } else {
            activity.callSuperOnClick(v);
        }
    }

    private void callSuperOnClick(View v) {
        super.onClick(v);
    }

    private boolean callSuperOnOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * These static parts describe the onClick and onOptionsItemSelected signatures. They are built
     * once in the static block below and reused for every per-call join point.
     */
    private static JoinPoint.StaticPart clickJoinPoint;
    private static JoinPoint.StaticPart optionsItemJoinPoint;

    static {
        Factory factory = new Factory("RecycleBinActivity.java", RecycleBinActivity.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.veldafen.prirorex.person.RecycleBinActivity", "android.view.View", "v", "", "void"), 0);
        optionsItemJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onOptionsItemSelected", "com.veldafen.prirorex.person.RecycleBinActivity", "android.view.MenuItem", "item", "", "boolean"), 0);
    }

    /**
     * The unchecked cast to T lets a checked Throwable pass through a method that does not declare
     * it.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * 多选时标题栏的"取消"文字：退出多选。
     */
    static class ItemClickHandler implements View.OnClickListener {
        /**
         * The handler has its own static part because the intercepted method belongs to the nested
         * class and not to the activity.
         */
        private static JoinPoint.StaticPart clickJoinPoint;

        static {
            Factory factory = new Factory("RecycleBinActivity.java", ItemClickHandler.class);
            clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.veldafen.prirorex.person.RecycleBinActivity$ItemClickHandler", "android.view.View", "v", "", "void"), 0);
        }

        final RecycleBinActivity activity;

        ItemClickHandler(RecycleBinActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            try {
                JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
                Object[] state = {this, v, joinPoint};
                LogAndDebounceAspect.aspectOf().aroundOnClick(new RecycleBinItemClickAdvice(state).linkClosureAndJoinPoint(69648));
            } catch (Throwable throwable) {
                throw rethrow(throwable);
            }
        }

        static final void handleClick(ItemClickHandler handler, View v, JoinPoint joinPoint) {
            // This runs the same exit path as the back key in selection mode: it clears the flags,
            // hides the bar and restores the title.
            handler.activity.exitSelectMode();
        }
    }
}
