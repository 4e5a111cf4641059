/*
 * Lists web evidence tasks in a paged pull-to-refresh list backed by WebTaskAdapter and fed by
 * WebTaskListPresenter. Tapping a task opens a FileActionMenu whose actions call the presenter or
 * open LocalEditActivity. A long press enters the multi-select mode inherited from
 * BaseEvidenceFragment, where taps toggle selection and the delete button sends every selected
 * task to the presenter. Clicks are passed to LogAndDebounceAspect with a WebTaskClickClosure that
 * runs onClickInternal. Bus events add, retry or mark tasks. Presenter callbacks remove failed
 * tasks or mark succeeded ones in the adapter's list without a reload.
 */
package com.veldafen.prirorex.evidence.downloadrecord;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import app.aop.DebounceExempt;
import app.aop.LogAndDebounceAspect;
import app.preferences.AppPreferences;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veldafen.components.bus.EventBus;
import com.veldafen.components.bus.annotation.Subscribe;
import com.veldafen.components.bus.event.WebTaskAddEvent;
import com.veldafen.components.bus.event.WebTaskEvent;
import com.veldafen.components.bus.event.WebTaskRemoveEvent;
import com.veldafen.prirorex.PrirorexApplicationLike;
import com.veldafen.prirorex.data.ListInfo;
import com.veldafen.prirorex.data.WebTaskInfo;
import com.veldafen.prirorex.evidence.LocalEditActivity;
import com.veldafen.prirorex.evidence.adapter.WebTaskAdapter;
import com.veldafen.prirorex.evidence.base.BaseEvidenceFragment;
import com.veldafen.prirorex.evidence.contract.WebTaskListContract;
import com.veldafen.prirorex.evidence.presenter.WebTaskListPresenter;
import com.veldafen.prirorex.yeahip.R;
import com.veldafen.ui.dialog.FileActionMenu;
import com.veldafen.ui.dialog.PromptDialog;
import com.veldafen.ui.pulltorefrsh.PtrRecycleView;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import me.ralledor.fury.utils.ToastUtils;

/**
 * <p>描述：网页证据任务列表<br>
 */
public class WebTaskFragment extends BaseEvidenceFragment<WebTaskListContract.WebTaskListView, WebTaskListContract.WebTaskListPresenter, WebTaskInfo>
        implements WebTaskListContract.WebTaskListView {
    /**
     * Static description of the onClick execution used to build every join point; the static
     * initializer sets it before any instance exists.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;
    private PtrRecycleView ptrRecycleView;
    private WebTaskAdapter listAdapter;
    private FileActionMenu taskDialog;
    @Inject
    public EventBus bus;
    @Inject
    public AppPreferences preference;

    static {
        initStaticParts();
    }

    public static WebTaskFragment newInstance() {
        return new WebTaskFragment();
    }

    private static void initStaticParts() {
        // The signature strings describe onClick as a void method taking one View parameter named
        // v.
        Factory factory = new Factory("WebTaskFragment.java", WebTaskFragment.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.veldafen.prirorex.evidence.fragment.WebTaskFragment",
                        "android.view.View", "v", "", "void"), 209);
    }

    @SuppressLint("CheckResult")
    private void showAddTipDialog() {
        // 网页任务添加完后给出提示，下次不再显示；
        ptrRecycleView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The preference is checked when the Runnable fires 500 ms later. The activity and
                // isAdded checks keep the dialog from opening once the fragment has left its
                // activity.
                if (!preference.isWebTaskAddTip()) return;
                if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                    final PromptDialog dialog = new PromptDialog(getActivity(), 2);
                    dialog.setTitleText(getString(R.string.prompt_tip));
                    dialog.setMessage(getString(R.string.web_task_add_tip));
                    dialog.setPositiveListener(new PromptDialog.PositiveListener() {
                        @Override
                        public void onPositive() {
                            // Only a ticked checkbox turns the tip off; confirming without ticking
                            // leaves it on, so it shows again after the next added task.
                            if (dialog.isChecked())
                                preference.setWebTaskAddTip(false);
                        }
                    });
                    dialog.show();
                }
            }
        }, 500);

    }

    @Override
    public void showTaskFailed(String taskId) {
        // taskId is a comma-separated list of ids. For "a,b", every row whose id equals "a" or "b"
        // is collected, and ids not in the list match nothing.
        String[] taskIds = taskId.split(",");
        List<WebTaskInfo> taskInfoList = new ArrayList<>();
        for (int i = 0; i < listAdapter.getData().size(); i++) {
            for (String item : taskIds) {
                if (item.equals(listAdapter.getData().get(i).getId())) {
                    taskInfoList.add(listAdapter.getData().get(i));
                }
            }
        }
        //批量删除
        listAdapter.getData().removeAll(taskInfoList);
        // removeAll changed the adapter's own list, so a full notify is needed. Select mode is
        // then left, since selected rows may have been removed.
        listAdapter.notifyDataSetChanged();
        if (selectionController != null) {
            selectionController.exitSelectMode();
        }
    }

    @Override
    public void showTaskSucceeded(String id) {
        // Only the first row with a matching id is set to status "2". getId is called on every row
        // before the match, so each row must have a non-null id.
        for (int i = 0; i < listAdapter.getData().size(); i++) {
            if (listAdapter.getData().get(i).getId().equals(id)) {
                listAdapter.getData().get(i).setStatus("2");
                listAdapter.notifyDataSetChanged();
                return;
            }
        }
    }

    // 点击处理经由切面执行，实际逻辑见 onClickInternal
    @Override
    @DebounceExempt(ids = R.id.tv_delete)
    public void onClick(View view) {
        // A new join point and closure state are built on every click before the aspect receives
        // them.
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
            LogAndDebounceAspect aspect = LogAndDebounceAspect.aspectOf();
            Object[] state = {this, view, joinPoint};
            aspect.aroundOnClick(new WebTaskClickClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final void onClickInternal(WebTaskFragment fragment, View view, JoinPoint joinPoint) {
        // The base class handler runs first for every click; this class then reacts only to
        // tv_delete.
        fragment.super$onClick(view);
        switch (view.getId()) {
            case R.id.tv_delete://删除多选
                // With at least one selected task, the presenter is asked to update them all with
                // the value 3; an empty selection only shows a toast.
                if (fragment.selectedItems.size() > 0) {
                    fragment.presenter.updateTasks(fragment.selectedItems, 3);
                } else {
                    fragment.showToast(R.string.select_empty_by_multi_delete);
                }
                break;

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with bus.register in initViews.
        bus.unregister(this);
    }

    @Subscribe
    public void onEvent(WebTaskEvent event) {
        // A new task is inserted at the top and scrolled into view without a reload, followed by a
        // success toast and the optional tip dialog.
        if (event.taskInfo != null) {
            ptrRecycleView.scrollToPosition(0);
            listAdapter.addData(0, event.taskInfo);
            showToast(R.string.web_task_add_success);
            showAddTipDialog();
        }
    }

    private void showTaskMenu(final WebTaskInfo info) {
        // Status "3" picks menu variant 1004 and "4" picks 1005; every other status gets 1003. The
        // title falls back to the URL when the task has no title.
        if (info.getStatus().equals("3")) {
            taskDialog = new FileActionMenu(getContext(), 1004);
        } else if (info.getStatus().equals("4")) {
            taskDialog = new FileActionMenu(getContext(), 1005);
        } else {
            taskDialog = new FileActionMenu(getContext(), 1003);
        }
        taskDialog.setTitle(TextUtils.isEmpty(info.getTitle()) ? info.getUrl() : info.getTitle());
        taskDialog.setActionListener(new FileActionMenu.ActionListener() {

            @Override
            public void onDelete() {
                super.onDelete();
                // Delete and extract both go through retryTask, with 3 for delete and 2 for
                // extract.
                presenter.retryTask(info, 3);
            }

            @Override
            public void onExtract() {
                super.onExtract();
                presenter.retryTask(info, 2);
            }

            @Override
            public void onUpload() {
                super.onUpload();
                // A task with status "5", which the WebTaskRemoveEvent handler sets, only shows a
                // toast; any other status opens the editor for it.
                if (info.getStatus().equals("5")) {
                    ToastUtils.showShort(getContext(), getString(R.string.web_task_saved_tip));
                } else {
                    LocalEditActivity.startForWeb(getContext(), info);
                }
            }
        });
        taskDialog.showMenu();
    }

    @Override
    public WebTaskListContract.WebTaskListPresenter createPresenter() {
        return new WebTaskListPresenter();
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_web_history, null);
    }

    @Override
    protected void initViews(View view, @Nullable Bundle savedInstanceState) {
        PrirorexApplicationLike.getDaggerComponent().inject(this);
        bus.register(this);

        ptrRecycleView = (PtrRecycleView) view.findViewById(R.id.mPtrRecycleView);
        multiSelectLayout = (LinearLayout) view.findViewById(R.id.layout_multi_select);
        view.findViewById(R.id.tv_delete).setOnClickListener(this);
        // The same adapter is assigned to the inherited adapter field and to listAdapter, so both
        // refer to one list.
        adapter = listAdapter = new WebTaskAdapter(getContext());
        ptrRecycleView.setAdapter(listAdapter);
        // 长按进入多选
        listAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // A long press enters select mode only when a selection controller exists and the
                // list is not already in select mode. The pressed row becomes the first selection,
                // and returning true consumes the press. Otherwise false lets it fall through.
                if (selectionController != null && !selectionMode) {
                    selectionController.enterSelectMode();
                    toggleSelection(position);
                    return true;
                }
                return false;
            }
        });

        ptrRecycleView.setRecycleListener(new PtrRecycleView.RecycleListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, int position) {
                if (selectionMode) {
                    toggleSelection(position);
                } else {
                    showTaskMenu(listAdapter.getItem(position));
                }
            }

            @Override
            public void onRefresh(int start, int end) {
                // Pull-to-refresh always leaves select mode before reloading; load-more keeps the
                // current selection.
                if (selectionController != null) {
                    selectionController.exitSelectMode();
                }
                presenter.loadPage(start, end);
            }

            @Override
            public void onLoadMoreData(List webTaskInfos) {
                listAdapter.addData(webTaskInfos);
            }

            @Override
            public void onLoadMore(int start, int end) {
                presenter.loadPage(start, end);
            }

            @Override
            public void onRefreshData(List webTaskInfos) {
                listAdapter.setNewData(webTaskInfos);
            }
        });
        ptrRecycleView.autoRefresh();
    }

    /**
     * 重试网页任务
     */
    @Subscribe
    public void onEvent(WebTaskAddEvent event) {
        WebTaskInfo info = event.taskInfo;
        if (info != null) {
            // Uses the same value 2 that the menu's extract action passes to retryTask.
            presenter.retryTask(info, 2);

        }
    }

    /**
     * 将列表中对应任务的状态更新为 5
     */
    @Subscribe
    public void onEvent(WebTaskRemoveEvent event) {
        WebTaskInfo info = event.taskInfo;
        if (info != null) {
            // Only the first row with a matching id is changed; a task that is not in the list is
            // ignored.
            for (int i = 0; i < listAdapter.getData().size(); i++) {
                if (listAdapter.getData().get(i).getId().equals(info.getId())) {
                    listAdapter.getData().get(i).setStatus("5");
                    listAdapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }


    @Override
    public void showTaskList(ListInfo<WebTaskInfo> webTaskInfoList) {
        ptrRecycleView.showPage(webTaskInfoList);
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    /**
     * Casting to the unchecked type parameter T lets any Throwable, checked or not, leave onClick
     * unchanged without being declared or wrapped.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Lets the static onClickInternal reach the inherited onClick, which a static method cannot
     * call through super.
     */
    private void super$onClick(View view) {
        super.onClick(view);
    }

}
