/*
 * Shows uploads on the transfer-record screen as a paged pull-to-refresh list in which header rows
 * group the record rows. UploadListPresenter fills it through showSections. Tapping a record opens
 * a TransferMenu chosen by its upload status and wired to UploadItemMenuCallback. That callback's
 * confirm listeners use the package-private daoHelper and ptrRecycleView fields directly to delete
 * and reload. Each row's operate button pauses or resumes its upload through UploadManager. A
 * TextEvent carrying a file id swaps the fresh database row into the list. Injection and bus
 * registration happen in initViews, so the injected fields are null until the view is created.
 */
package com.veldafen.prirorex.evidence.downloadrecord;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import app.storage.TransferRecordStore;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veldafen.components.bus.EventBus;
import com.veldafen.components.bus.annotation.Subscribe;
import com.veldafen.components.bus.event.TextEvent;
import com.veldafen.prirorex.PrirorexApplicationLike;
import com.veldafen.prirorex.base.BaseToolbarFragment;
import com.veldafen.prirorex.data.UploadInfoSection;
import com.veldafen.prirorex.data.dao.UploadInfo;
import com.veldafen.prirorex.evidence.TransmissionRecordActivity;
import com.veldafen.prirorex.evidence.adapter.UploadTransmissionAdapter;
import com.veldafen.prirorex.evidence.contract.UploadSectionContract;
import com.veldafen.prirorex.evidence.presenter.UploadListPresenter;
import com.veldafen.prirorex.yeahip.R;
import com.veldafen.network.UploadManager;
import com.veldafen.ui.dialog.PromptDialog;
import com.veldafen.ui.dialog.TransferMenu;
import com.veldafen.ui.pulltorefrsh.PtrRecycleView;

import java.util.List;

import javax.inject.Inject;

/**
 * 功能：传输记录中上传记录fragment
 */
public class UploadTransmissionRecordFragment extends BaseToolbarFragment<UploadSectionContract.UploadSectionView, UploadSectionContract.UploadSectionPresenter> implements UploadSectionContract.UploadSectionView {
    private UploadTransmissionAdapter adapter;
    /**
     * Package-private so the confirm listeners in this package can call autoRefresh after changing
     * the store.
     */
    PtrRecycleView ptrRecycleView;
    private String currentFileId;
    @Inject
    public EventBus bus;
    @Inject
    public TransferRecordStore daoHelper;

    @Override
    public void onLoadFinished() {
        // Called by the presenter through the view contract; it hides the progress dialog and
        // starts a full refresh so the list reflects the changed store.
        dismissProgressDialog();
        ptrRecycleView.autoRefresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with bus.register in initViews, so events stop arriving once the views that
        // onEvent touches are gone.
        bus.unregister(this);
    }

    @Subscribe
    public void onEvent(TextEvent event) {
        // The event text is used as a file id; an empty or null text is ignored.
        if (TextUtils.isEmpty(event.text)) return;
        List<UploadInfoSection> data = adapter.getData();
        UploadInfo info = daoHelper.getUploadByFileId(event.text);
        // A file id that is no longer in the store, or a record whose status is 1, reloads the
        // whole list instead of patching one row. For example, a record just deleted returns null
        // here and triggers autoRefresh.
        if (info == null || info.getUploadStatus() == 1) {
            ptrRecycleView.autoRefresh();
            return;
        }
        // Scans the flat adapter list and skips header rows, which carry no record. Only the first
        // row with a matching file id is replaced and redrawn; an id not in the list changes
        // nothing.
        for (int i = 0; i < data.size(); i++) {
            UploadInfoSection section = data.get(i);
            if (!section.isHeader) {
                UploadInfo sectionInfo = section.t;
                if (event.text.equals(sectionInfo.getFileId())) {
                    data.set(i, new UploadInfoSection(info));
                    adapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            //存在“上传完成”分组时才显示清空按钮
            boolean isUploadHeaderShow = false;
            // Runs only once initViews has created the adapter. The header text is compared
            // case-insensitively with the completed-uploads header string.
            if (adapter != null) {
                List<UploadInfoSection> infoSections = adapter.getData();
                if (!infoSections.isEmpty()) {
                    for (UploadInfoSection section :
                            infoSections) {
                        if (section.isHeader) {
                            if (section.header.equalsIgnoreCase(getString(R.string.upload_completed_header_text))) {
                                isUploadHeaderShow = true;
                                break;
                            }
                        }
                    }
                }
                ((TransmissionRecordActivity) getActivity()).setClearVisible(isUploadHeaderShow);
            }
        }
    }


    /**
     * Asks before clearing all completed uploads. The checkbox is read only when the user
     * confirms, and whether it was ticked is passed to presenter.requestUploads.
     */
    public void showClearAllDialog() {
        final PromptDialog dialog = new PromptDialog(getContext(), 2);
        dialog.setMessage(getString(R.string.are_you_sure_clear_all_uploaded_record))
                .setCheckText(getString(R.string.local_evidence_delete_file_tip))
                .setMessageGravity(3)
                .setPositiveListener(new PromptDialog.PositiveListener() {
                    @Override
                    public void onPositive() {
                        presenter.requestUploads(dialog.isChecked());
                    }
                })
                .show();
    }

    @Override
    public UploadListPresenter createPresenter() {
        return new UploadListPresenter();
    }


    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_local_evidence, null);
    }

    /**
     * Status 1 gets menu variant 1001, and status 3 gets no menu, so tapping that row does
     * nothing. Every other status gets variant 1000.
     */
    private void showItemMenu(final UploadInfo info) {
        TransferMenu menu = null;
        switch (info.getUploadStatus()) {
            case 1:
                menu = new TransferMenu(getContext(), 1001);
                break;
            case 3:
                break;
            default:
                menu = new TransferMenu(getContext(), 1000);
                break;
        }
        if (menu != null) {
            menu.setTitle(info.getFileName());
            menu.setListener(new UploadItemMenuCallback(this, info));
            menu.show();
        }
    }


    @Override
    protected boolean hasToolbar() {
        return false;
    }


    /**
     * Both refresh and load-more defer the presenter call by 300 ms on the list view. start and
     * end are final so the Runnable can capture them.
     */
    private void onRangeChanged(final int start, final int end) {
        ptrRecycleView.postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.loadSections(start, end);
            }
        }, 300);
    }

    /**
     * Inserts the record at adapter index 0, ahead of any header row, without reloading.
     */
    public void addUpload(UploadInfo info) {
        adapter.addData(0, new UploadInfoSection(info));
    }

    @Override
    public void showSections(List<UploadInfoSection> sections, boolean hasCompleted) {
        // hasCompleted goes straight to the host activity's clear button, the same flag that
        // setUserVisibleHint works out by scanning headers.
        ptrRecycleView.showData(sections);
        ((TransmissionRecordActivity) getActivity()).setClearVisible(hasCompleted);
    }

    @Override
    protected void initViews(View view, @Nullable Bundle savedInstanceState) {
        // Must run before bus.register and before any handler touches daoHelper, since both fields
        // are set by this call.
        PrirorexApplicationLike.getDaggerComponent().inject(this);
        bus.register(this);
        ptrRecycleView = (PtrRecycleView) view.findViewById(R.id.mPtrRecycleView);
        ptrRecycleView.setLoadMoreEnabled(true);
        adapter = new UploadTransmissionAdapter();
        ptrRecycleView.setAdapter(adapter);
        ((DefaultItemAnimator) ptrRecycleView.getRecyclerView().getItemAnimator()).setSupportsChangeAnimations(false);
        ptrRecycleView.setRecycleListener(new PtrRecycleView.RecycleListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, int position) {
                List<UploadInfoSection> sections = adapter.getData();
                UploadInfoSection section = sections.get(position);
                // Header rows carry no UploadInfo, so clicks on them are ignored.
                if (section.isHeader) return;
                UploadInfo info = section.t;
                showItemMenu(info);
            }

            @Override
            public void onRefresh(int start, int end) {
                onRangeChanged(start, end);
            }

            @Override
            public void onLoadMoreData(List sections) {
                // Load-more appends to the adapter, while a refresh below replaces the whole list,
                // which also discards rows added by addUpload.
                adapter.addData(sections);
            }

            @Override
            public void onLoadMore(int start, int end) {
                onRangeChanged(start, end);
            }

            @Override
            public void onRefreshData(List sections) {
                adapter.setNewData(sections);
            }
        });
        // 对列表按钮点击事件进行监听
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_operate:
                        List<UploadInfoSection> sections = adapter.getData();
                        UploadInfoSection section = sections.get(position);
                        if (section.isHeader) return;
                        UploadInfo uploadInfo = section.t;
                        // Status 3 pauses the upload, and statuses 0, 2 and 4 resume it. Any other
                        // status, such as 1, makes the button do nothing.
                        switch (uploadInfo.getUploadStatus()) {
                            case 3:
                                UploadManager.getInstance().pauseUpload(uploadInfo.getFileId());
                                break;
                            case 0:
                            case 2:
                            case 4:
                                currentFileId = uploadInfo.getFileId();
                                UploadManager.getInstance().resumeUpload(currentFileId);
                                break;
                        }
                        break;
                }
            }
        });

        // Starts the first load as soon as the list and its listeners are wired.
        ptrRecycleView.autoRefresh();
    }
}
