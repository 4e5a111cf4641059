/*
 * Shows download records in a pull-to-refresh list, loads pages through the presenter and patches
 * rows from UrlEvent bus events. The first refresh runs once the view exists and the tab is
 * visible, whichever comes last, and dataLoaded stops repeats. Row taps open a TransferMenu
 * handled by DownloadItemMenu, the operate icon cancels or pauses through DownloadManager, and the
 * host activity is told whether a completed section exists.
 */
package com.veldafen.prirorex.evidence.downloadrecord;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import app.storage.TransferRecordStore;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veldafen.components.bus.EventBus;
import com.veldafen.components.bus.annotation.Subscribe;
import com.veldafen.components.bus.event.UrlEvent;
import com.veldafen.prirorex.PrirorexApplicationLike;
import com.veldafen.prirorex.base.BaseToolbarFragment;
import com.veldafen.prirorex.data.DownloadInfoSection;
import com.veldafen.prirorex.data.dao.DownloadInfo;
import com.veldafen.prirorex.evidence.TransmissionRecordActivity;
import com.veldafen.prirorex.evidence.adapter.DownloadTransmissionAdapter;
import com.veldafen.prirorex.evidence.contract.DownloadSectionContract;
import com.veldafen.prirorex.evidence.presenter.DownloadListPresenter;
import com.veldafen.prirorex.yeahip.R;
import com.veldafen.network.DownloadManager;
import com.veldafen.ui.dialog.PromptDialog;
import com.veldafen.ui.dialog.TransferMenu;
import com.veldafen.ui.pulltorefrsh.PtrRecycleView;

import java.util.List;

import javax.inject.Inject;

/**
 * 下载记录
 */

public class DownloadRecordFragment extends BaseToolbarFragment<DownloadSectionContract.DownloadSectionView, DownloadSectionContract.DownloadSectionPresenter>
        implements DownloadSectionContract.DownloadSectionView {

    /**
     * A flat list of sections: header rows carry only header text, and the other rows carry a
     * DownloadInfo in t.
     */
    private DownloadTransmissionAdapter adapter;

    /**
     * Package-visible so that DownloadItemMenu's confirm listeners can refresh it after a delete.
     */
    PtrRecycleView recycleView;
    /**
     * Set once the first refresh delivers data, so later visibility changes do not refresh again.
     */
    private boolean dataLoaded;
    /**
     * Set at the end of initViews; setUserVisibleHint can run before the view exists and must not
     * touch recycleView then.
     */
    private boolean viewCreated;

    @Override
    public void onLoadFinished() {
        // A finished load closes the progress dialog and runs a full refresh so the list shows the
        // new state.
        dismissProgressDialog();
        recycleView.autoRefresh();
    }

    @Inject
    public EventBus bus;

    @Inject
    public TransferRecordStore daoHelper;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in initViews, so no events reach a fragment whose views are
        // gone.
        bus.unregister(this);
    }

    @Subscribe()
    public void onEvent(final UrlEvent event) {
        // The event's url is used as a download file id; empty ids are ignored.
        if (TextUtils.isEmpty(event.url)) {
            return;
        }
        List<DownloadInfoSection> data = adapter.getData();
        final DownloadInfo info = daoHelper.getDownloadInfoByFileId(event.url);
        // For status 2 the whole list is refreshed instead of patching one row.
        if (info.getDownloadStatus() == 2) {
            recycleView.autoRefresh();
            return;
        }
        // Otherwise only the first non-header row with the same file id is replaced and redrawn;
        // if no row matches, nothing changes.
        for (int i = 0; i < data.size(); i++) {
            DownloadInfoSection entity = data.get(i);
            if (entity.isHeader) {
                continue;
            }
            DownloadInfo item = entity.t;
            if (event.url.equals(item.getFileId())) {
                data.set(i, new DownloadInfoSection(info));
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Refreshes only when the view is ready, the tab has just become visible and nothing has
        // loaded yet; initViews covers the opposite order.
        if (viewCreated && isVisibleToUser && !dataLoaded) {
            recycleView.autoRefresh();
        }
        // Each time the tab becomes visible, the header rows are scanned for the completed header
        // (case ignored) and the result is sent to the host, which must be a
        // TransmissionRecordActivity.
        if (isVisibleToUser) {
            boolean hasCompleted = false;
            // adapter is null until initViews runs, and in that case the host is not updated.
            if (adapter != null) {
                List<DownloadInfoSection> data = adapter.getData();
                if (!data.isEmpty()) {
                    for (DownloadInfoSection entity : data) {
                        if (!entity.isHeader) {
                            continue;
                        }
                        if (entity.header.equalsIgnoreCase(getString(R.string.download_completed_header_text))) {
                            hasCompleted = true;
                            break;
                        }
                    }
                }
                ((TransmissionRecordActivity) getActivity()).setClearVisible(hasCompleted);
            }
        }
    }


    @Override
    protected boolean hasToolbar() {
        return false;
    }


    public void showClearDialog() {
        // The dialog is final so the confirm callback can read its checkbox, whose state becomes
        // requestDownloads' fromLocal.
        final PromptDialog dialog = new PromptDialog(getContext(), 2);
        dialog.setMessage(getString(R.string.are_you_sure_clear_all_downloaded_record))
                .setCheckText(getString(R.string.local_evidence_delete_file_tip))
                .setMessageGravity(Gravity.LEFT)
                .setPositiveListener(new PromptDialog.PositiveListener() {
                    @Override
                    public void onPositive() {
                        presenter.requestDownloads(dialog.isChecked());
                    }
                })
                .show();
    }

    private void showItemMenu(DownloadInfo info) {
        // Status 2 gets menu 1002, status 1 gets no menu, and any other status gets menu 1000; for
        // example, status 3 opens 1000.
        TransferMenu menu = null;
        int downloadStatus = info.getDownloadStatus();
        if (downloadStatus == 2) {
            menu = new TransferMenu(getContext(), 1002);
        } else if (downloadStatus != 1) {
            menu = new TransferMenu(getContext(), 1000);
        }
        if (menu != null) {
            menu.setTitle(info.getFileName());
            menu.setListener(new DownloadItemMenu(this, info));
            menu.show();
        }
    }


    @Override
    public DownloadListPresenter createPresenter() {
        return new DownloadListPresenter();
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_local_evidence, null);
    }

    @Override
    protected void initViews(View view, @Nullable Bundle savedInstanceState) {
        // Injection must come before bus.register so that the bus field is already set.
        PrirorexApplicationLike.getDaggerComponent().inject(this);
        bus.register(this);

        recycleView = (PtrRecycleView) view.findViewById(R.id.mPtrRecycleView);
        recycleView.setLoadMoreEnabled(true);
        adapter = new DownloadTransmissionAdapter();
        recycleView.setAdapter(adapter);
        DefaultItemAnimator itemAnimator = (DefaultItemAnimator) recycleView.getRecyclerView().getItemAnimator();
        // Turning off change animations lets each notifyItemChanged from onEvent redraw a row in
        // place without a cross-fade.
        itemAnimator.setSupportsChangeAnimations(false);
        recycleView.setRecycleListener(new PtrRecycleView.RecycleListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, int position) {
                DownloadInfoSection entity = (DownloadInfoSection) adapter.getData().get(position);
                if (entity.isHeader) {
                    return;
                }
                DownloadInfo item = entity.t;
                showItemMenu(item);
            }

            @Override
            public void onLoadMore(int pageNum, int pageSize) {
                requestPage(pageNum, pageSize);
            }

            @Override
            public void onLoadMoreData(List data) {
                DownloadRecordFragment.this.adapter.addData(data);
            }

            @Override
            public void onRefresh(int pageNum, int pageSize) {
                requestPage(pageNum, pageSize);
            }

            /**
             * 添加头部数据
             *
             * @param data
             */
            @Override
            public void onRefreshData(List data) {
                // Marks the first load as done so setUserVisibleHint does not refresh again.
                dataLoaded = true;
                DownloadRecordFragment.this.adapter.setNewData(data);
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() != R.id.iv_operate) {
                    return;
                }
                DownloadInfoSection entity = (DownloadInfoSection) adapter.getData().get(position);
                if (entity.isHeader) {
                    return;
                }
                DownloadInfo item = entity.t;
                final int downloadStatus = item.getDownloadStatus();
                // Status 1 cancels the download, statuses 6, 0 and 3 pause it, and other statuses
                // do nothing.
                if (downloadStatus == 1) {
                    DownloadManager.getInstance().cancelDownload(item.getFileId());
                } else if (downloadStatus == 6 || downloadStatus == 0 || downloadStatus == 3) {
                    DownloadManager.getInstance().pauseDownload(item.getFileId());
                }
            }
        });
        // Covers a fragment that is already visible when its view is built; viewCreated is set
        // afterwards and never cleared, so this check can pass only once.
        if (!viewCreated && getUserVisibleHint() && !dataLoaded) {
            recycleView.autoRefresh();
        }
        viewCreated = true;
    }

    //请求下一页数据
    private void requestPage(final int page, final int pageSize) {
        // Both refresh and load-more come through here; the presenter call is posted on the list
        // view and runs on the UI thread after 300 ms.
        recycleView.postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.loadPage(page, pageSize);
            }
        }, 300);
    }

    public void addDownload(DownloadInfo downloadInfo) {
        // Inserts the new record as a plain row at position 0, ahead of any header.
        adapter.addData(0, new DownloadInfoSection(downloadInfo));
    }

    @Override
    public void showSections(List<DownloadInfoSection> listInfo, boolean hasCompleted) {
        // Passes the rows to the list's loadComplete, then updates the host's clear control from
        // hasCompleted.
        recycleView.loadComplete(listInfo);
        ((TransmissionRecordActivity) getActivity()).setClearVisible(hasCompleted);
    }
}
