/*
 * Shows a paged, pull-to-refresh list of remote evidence records, filtered by the file type, name,
 * label and time range from its arguments and setters, with per-item actions and multi-select
 * download and delete. initViews injects dependencies, picks the mode, wires the list and loads
 * either at once in mode 1 or when the page becomes visible. Every refresh or load-more goes
 * through loadPage to the presenter, whose results come back through showList and showListState.
 * Bus events mark the list stale or patch single rows, and button clicks pass through the click
 * aspect, which calls back handleClick through ClickInvocation.
 */
package com.veldafen.prirorex.evidence.downloadrecord;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.aop.DebounceExempt;
import app.aop.LogAndDebounceAspect;
import app.storage.TransferRecordStore;
import app.media.util.FileHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veldafen.components.bus.EventBus;
import com.veldafen.components.bus.annotation.Subscribe;
import com.veldafen.components.bus.event.MessageEvent;
import com.veldafen.components.bus.event.RemoteEvidenceEvent;
import com.veldafen.prirorex.PrirorexApplicationLike;
import com.veldafen.prirorex.data.FileStateResult;
import com.veldafen.prirorex.data.LabelInfo;
import com.veldafen.prirorex.data.ListInfo;
import com.veldafen.prirorex.data.RemoteEvidenceInfo;
import com.veldafen.prirorex.evidence.AudioPreviewActivity;
import com.veldafen.prirorex.evidence.ConfirmFilePreviewActivity;
import com.veldafen.prirorex.evidence.EvidenceDetailActivity;
import com.veldafen.prirorex.evidence.PreviewActivity;
import com.veldafen.prirorex.evidence.RemoteEditActivity;
import com.veldafen.prirorex.evidence.base.BaseEvidenceFragment;
import com.veldafen.prirorex.evidence.contract.RemoteEvidenceListContract;
import com.veldafen.prirorex.evidence.presenter.EvidenceListPresenter;
import com.veldafen.prirorex.home.adapter.RemoteEvidenceAdapter;
import com.veldafen.prirorex.home.fragment.HomeEvidenceFragment;
import com.veldafen.prirorex.share.ShareActivity;
import com.veldafen.prirorex.yeahip.R;
import com.veldafen.network.DownloadManager;
import com.veldafen.ui.dialog.FileActionMenu;
import com.veldafen.ui.dialog.PromptDialog;
import com.veldafen.ui.pulltorefrsh.PtrRecycleView;

import me.ralledor.fury.utils.LogUtils;
import me.ralledor.fury.utils.ToastUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class RemoteEvidenceFragment extends BaseEvidenceFragment<RemoteEvidenceListContract.RemoteEvidenceListView, EvidenceListPresenter, RemoteEvidenceInfo> implements RemoteEvidenceListContract.RemoteEvidenceListView {


    private PtrRecycleView recyclerView;
    /**
     * 列表模式：1 全部，2 按类型，3 按名称或标签
     */
    private int mode;
    /**
     * Turned off in mode 1, so long presses there never start selection.
     */
    private boolean selectable = true;
    private TextView downloadButton;

    /**
     * Set at the end of initViews; setUserVisibleHint checks it so it never refreshes before
     * recyclerView exists.
     */
    private boolean initialized;
    /**
     * Set by each refresh result and cleared by matching bus events, so a hidden page reloads the
     * next time it is shown.
     */
    private boolean hasLoaded;

    private long startTime;
    /**
     * Zero means the time filter is unset; see loadPage for when the range is sent.
     */
    private long endTime;

    // action argument
    private String fileType;
    private LabelInfo labelInfo;
    private String fileName;

    /**
     * The arguments are read back in initViews; a non-empty type gives mode 2.
     */
    public static RemoteEvidenceFragment createWithType(String fileType) {
        RemoteEvidenceFragment fragment = new RemoteEvidenceFragment();

        Bundle bundle = new Bundle();
        bundle.putString("file_type", fileType);
        fragment.setArguments(bundle);

        return fragment;
    }

    public static RemoteEvidenceFragment newInstance() {
        // An empty type and no name or label gives mode 1.
        return createWithType("");
    }

    public static RemoteEvidenceFragment createWithLabel(String fileType, LabelInfo labelInfo, String name) {
        RemoteEvidenceFragment fragment = new RemoteEvidenceFragment();

        Bundle bundle = new Bundle();
        bundle.putString("file_type", fileType);
        bundle.putParcelable("label_info", labelInfo);
        bundle.putString("name", name);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Only works after initViews has set recyclerView; an earlier call changes nothing and the
     * type passed in is not kept.
     */
    public void reloadWithType(String fileType) {
        if (recyclerView != null) {
            this.fileType = fileType;
            recyclerView.autoRefresh();
        }
    }



    @Inject
    public TransferRecordStore daoHelper;
    @Inject
    public EventBus bus;

    /**
     * Like reloadWithType, the range is dropped if the views are not built yet.
     */
    public void setTimeRange(long startTime, long endTime) {
        if (recyclerView != null) {
            this.startTime = startTime;
            this.endTime = endTime;
            recyclerView.autoRefresh();
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_remote_evidence, null);
    }

    @Override
    protected void initViews(View rootView, @Nullable Bundle savedInstanceState) {
        // Must run before the bus is used in onResume and before daoHelper is used by preview.
        PrirorexApplicationLike.getDaggerComponent().inject(this);

        fileType = getArguments().getString("file_type");
        labelInfo = getArguments().getParcelable("label_info");
        fileName = getArguments().getString("name");

        // Name or label wins over type: a fragment with type "3" and a label gets mode 3, not mode
        // 2.
        if (!TextUtils.isEmpty(fileName) || labelInfo != null) {
            mode = 3;
        } else if (!TextUtils.isEmpty(fileType)) {
            mode = 2;
        } else {
            mode = 1;
            selectable = false;
        }

        recyclerView = (PtrRecycleView) rootView.findViewById(R.id.mPtrRecycleView);
        multiSelectLayout = (LinearLayout) rootView.findViewById(R.id.layout_multi_select);

        rootView.findViewById(R.id.tv_delete).setOnClickListener(this);
        downloadButton = (TextView) rootView.findViewById(R.id.tv_download);
        downloadButton.setOnClickListener(this);
        adapter = new RemoteEvidenceAdapter(getContext());
        recyclerView.setAdapter(adapter);
        ((DefaultItemAnimator) recyclerView.getRecyclerView().getItemAnimator()).setSupportsChangeAnimations(false);
         adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
             @Override
             public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                 // Consumes the long press only when it starts selection; in mode 1, or when
                 // already selecting, it returns false.
                 if (selectable && selectionController != null && !selectionMode) {
                     selectionController.enterSelectMode();
                     toggleSelection(position);
                     return true;
                 }
                 return false;
             }
         });

        recyclerView.setRecycleListener(new PtrRecycleView.RecycleListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, int position) {
                // While selecting, a tap toggles the row instead of opening the action menu.
                if (selectionMode) {
                    toggleSelection(position);
                } else {
                    showActionDialog(RemoteEvidenceFragment.this.adapter.getItem(position));
                }
            }

            @Override
            public void onRefresh(int pageNo, int pageSize) {
                // A refresh replaces the data, so any selection is cleared first.
                if (selectionController != null) {
                    selectionController.exitSelectMode();
                }
                loadPage(pageNo, pageSize);
            }

            @Override
            public void onLoadMore(int pageNo, int pageSize) {
                loadPage(pageNo, pageSize);
            }

            @Override
            public void onLoadMoreResult(List list) {
                adapter.addData(list);
            }

            @Override
            public void onRefreshResult(List list) {
                hasLoaded = true;
                adapter.setNewData(list);

            }
        });

        if (mode == 1) {
            recyclerView.autoRefresh();
        } else if (!initialized && getUserVisibleHint() && !hasLoaded) {
            recyclerView.autoRefresh();
        }
        initialized = true;
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected boolean supportsMultiSelect() {
        return  false;
    }

    private void loadPage(int pageNo, int pageSize) {
        Map<String, Object> map = new HashMap<>();
        map.put("page_no", pageNo);
        map.put("page_size", pageSize);
        map.put("include_sub", true);

        if (!TextUtils.isEmpty(fileType)) {
            map.put("type", fileType);
        }

        // Sent only when both ends are set and ordered: 100 to 200 is sent, while 200 to 100 or 0
        // to 200 sends no range.
        if (startTime != 0 && endTime != 0 && startTime < endTime) {
            map.put("start_time", startTime);
            map.put("end_time", endTime);
        }

        if (!TextUtils.isEmpty(fileName)) {
            map.put("name", fileName);
        }

        if (labelInfo != null) {
            map.put("label", labelInfo.getId());
        }

        // The flag is true only for the first page of a page that is visible to the user.
        presenter.queryList(map, pageNo == 1 && getUserVisibleHint());
    }

    @Override
    public void showList(ListInfo<RemoteEvidenceInfo> info) {
        // A null result is logged but still handed to the list, which handles the failed load
        // itself.
        if (info == null) {
            LogUtils.error("message", "load fail");
        }
        recyclerView.handleResult(info);
    }

    @Override
    public EvidenceListPresenter createPresenter() {
        return new EvidenceListPresenter();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Type "11" reloads on every show; the others reload only if nothing has loaded yet or a
        // bus event marked the list stale.
        boolean needLoad = !hasLoaded || "11".equals(fileType);
        if (initialized && isVisibleToUser && needLoad) {
            recyclerView.autoRefresh();
        }
    }

    @Override
    public void refreshHeader() {
        // The multi-select download button is hidden for type "22" and shown for every other type.
        downloadButton.setVisibility("22".equals(fileType) ? View.GONE : View.VISIBLE);
        super.refreshHeader();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on resume and unregistered on stop, so events only arrive between those two
        // calls.
        bus.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        bus.unregister(this);
    }

    @Subscribe
    public void onEvent(MessageEvent event) {
        if (TextUtils.isEmpty(event.text)) {
            return;
        }

        // Mode 1 reacts to its own type or to any text when its type is empty: it refreshes at
        // once if visible and otherwise marks the list stale.
        if (mode == 1) {

            if (event.text.equals(fileType) || TextUtils.isEmpty(fileType)) {
                if (getUserVisibleHint() && recyclerView != null) {
                    recyclerView.autoRefresh();
                } else {
                    hasLoaded = false;
                }
            }

        } else {
            // Other modes never refresh here, they only mark the list stale; for example a
            // type-"3" list that receives "3" reloads on its next show.
            if (event.text.equals(fileType)) {
                hasLoaded = false;
            }
        }

    }

    @Subscribe
    public void onEvent(RemoteEvidenceEvent event) {
        if (event.evidence == null) {
            return;
        }

        // Only the first row with the same id is updated; name, labels and comment are copied over
        // and that row alone is redrawn.
        for (int i = 0; i < adapter.getData().size(); ++i) {
            RemoteEvidenceInfo evidence = adapter.getData().get(i);
            if (evidence.getId().equals(event.evidence.getId())) {
                evidence.setName(event.evidence.getName());
                evidence.setLabels(event.evidence.getLabels());
                evidence.setComment(event.evidence.getComment());
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }

    private void showActionDialog(final RemoteEvidenceInfo info) {
         // Type "22" gets a different menu code from all other types, and ownership and
         // confirmation state are passed along as well.
         FileActionMenu menu = new FileActionMenu(getContext(), info.getType().equals("22") ? 1008 : 1001, info.isBelong(), info.isConfirm());
        menu.setTitle(info.getName());
        menu.setActionListener(new FileActionMenu.ActionListener() {
            @Override
            public void onDelete() {
                List<RemoteEvidenceInfo> list = new ArrayList<>();
                list.add(info);
                deleteEvidences(list);
            }

            @Override
            public void onDetail() {
                EvidenceDetailActivity.start(getContext(), info);
            }

            @Override
            public void onDownload() {
                DownloadManager.getInstance().startDownload(info);

                // Only the mode 1 list tells a HomeEvidenceFragment parent to refresh its unread
                // count after starting a download.
                if (mode == 1) {
                    Fragment fragment = RemoteEvidenceFragment.this.getParentFragment();

                    if (fragment != null && fragment instanceof HomeEvidenceFragment) {
                        ((HomeEvidenceFragment) fragment).refreshUnreadCount();
                    }
                }
            }

            @Override
            public void onEdit() {
                RemoteEditActivity.start(getContext(), info);
            }

            @Override
            public void onPreview() {
                // Preview is refused while daoHelper reports that this record is still
                // downloading.
                if (daoHelper.isDownloadActive(info.getId())) {
                    showToast(R.string.preview_tip_when_evidence_download);
                } else {
                    // The audio player is chosen only when the helper returns exactly "audio/";
                    // any other value opens the general preview.
                    if ("audio/".equals(FileHelper.getMimeType(info.getName()))) {
                        AudioPreviewActivity.startRemote(getContext(), info);
                    } else {
                        PreviewActivity.startFromRemote(getContext(), info);
                    }
                }
            }

            @Override
            public void onShare() {

                ShareActivity.start(getContext(), info.getName(), info.getId());
            }

            @Override
            public void onViewConfirm() {
                ConfirmFilePreviewActivity.start(getContext(), info.getId());
            }
        });
        menu.showMenu();
    }

    /**
     * Nothing is deleted until the dialog is confirmed; the presenter then reports back through
     * showListState with this same list.
     */
    private void deleteEvidences(final List<RemoteEvidenceInfo> list) {
        new PromptDialog(getContext()).setTitleText(getString(R.string.prompt_tip)).setMessage(getString(R.string.remote_evidence_delete_tip)).setPositiveListener(new PromptDialog.PositiveListener() {
            @Override
            public void onPositive() {
                presenter.loadList(list);
            }
        }).show();
    }

    /**
     * Built once by the static block and reused by every onClick to make a new join point.
     */
    private static JoinPoint.StaticPart joinPoint;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("RemoteEvidenceFragment.java", RemoteEvidenceFragment.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.veldafen.prirorex.evidence.fragment.RemoteEvidenceFragment", "android.view.View", "v", "", "void"), 389);
    }


    // Handles the multi-select download and delete buttons.
    void handleClick(View v, JoinPoint joinPoint) {
        // The base click handling runs first, then the two multi-select buttons are handled.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_download:
                // Each selected record starts downloading on its own, then selection mode ends;
                // with nothing selected a toast is shown instead.
                if (selectedItems.size() > 0) {
                    for (int i = 0; i < selectedItems.size(); i++) {
                        DownloadManager.getInstance().startDownload(selectedItems.get(i));
                    }
                    if (selectionController != null) {
                        selectionController.exitSelectMode();
                    }
                } else {
                    showToast(R.string.select_empty_by_multi_download);
                }
                break;
            case R.id.tv_delete:
                if (selectedItems.size() > 0) {
                    // The selection list itself is passed on, so showListState removes exactly
                    // those records.
                    deleteEvidences(selectedItems);
                } else {
                    showToast(R.string.select_empty_by_multi_delete);
                }
                break;
        }
    }

    // The click is passed through the click aspect, which then calls handleClick.
    @DebounceExempt(ids = R.id.tv_delete)
    @Override
    public void onClick(View v) {
        try {
            // The state array order matches what ClickInvocation.run reads; the aspect decides
            // whether handleClick runs.
            JoinPoint clickJoinPoint = Factory.makeJP(RemoteEvidenceFragment.joinPoint, this, this, v);
            LogAndDebounceAspect aspect = LogAndDebounceAspect.getInstance();
            Object[] state = new Object[]{this, v, clickJoinPoint};
            aspect.aroundOnClick((new ClickInvocation(state)).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // onClick cannot declare checked exceptions, so anything thrown by the aspect is
            // rethrown unchanged through sneakyThrow.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows the throwable unchanged, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T lets any Throwable, checked ones too, escape without a throws
        // clause; returning RuntimeException lets callers write it as a throw statement.
        throw (T) thrown;
    }

    @Override
    public void showListState(FileStateResult result, List<RemoteEvidenceInfo> list) {
        // Only the first result decides the outcome; type 0 removes the records and redraws the
        // whole list, types 1 to 3 show a toast, and any other type shows nothing.
        FileStateResult.FileStateInfo fileStateInfo = result.getResults().get(0);
        int type = fileStateInfo.getType();
        if (type == 0) {
            ToastUtils.showShort(getContext(), getString(R.string.recycle_success));
            adapter.getData().removeAll(list);
            adapter.notifyDataSetChanged();
        } else {
            if (type == 1) {
                ToastUtils.showShort(getContext(), getString(R.string.file_no_found));
            } else {
                if (type == 2) {
                    ToastUtils.showShort(getContext(), getString(R.string.file_recycled));
                } else if (type == 3) {
                    ToastUtils.showShort(getContext(), getString(R.string.recycle_file_lock));
                }
            }
        }
        // Selection mode ends whatever the outcome, whether the delete succeeded or failed.
        if (selectionController != null) {
            selectionController.exitSelectMode();
        }
    }
}
