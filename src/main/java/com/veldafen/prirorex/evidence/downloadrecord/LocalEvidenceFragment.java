/*
 * Shows a paged, pull-to-refresh list of locally stored evidence files and lets the user preview,
 * edit, upload or delete them, one at a time or through a multi-select bar. The list is filtered
 * by file type, search name, date range and an uploaded flag, all read from the fragment
 * arguments. Every refresh or load-more goes through loadPage, which after a short delay asks the
 * presenter for a page; the presenter answers through showFiles or, after a delete, appendFiles.
 * Edit and upload-progress events from the bus arrive only while the fragment is resumed, and are
 * patched into the matching adapter rows in place. Clicks on the delete and upload buttons pass
 * through a logging and debounce aspect, which calls dispatchClick to run them.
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
import com.veldafen.components.bus.event.LocalEvidenceEvent;
import com.veldafen.components.bus.event.MessageEvent;
import com.veldafen.components.bus.event.TextEvent;
import com.veldafen.prirorex.PrirorexApplicationLike;
import com.veldafen.prirorex.data.dao.LocalEvidenceInfo;
import com.veldafen.prirorex.data.dao.UploadInfo;
import com.veldafen.prirorex.evidence.AudioPreviewActivity;
import com.veldafen.prirorex.evidence.AuthTipDialogActivity;
import com.veldafen.prirorex.evidence.FileEditActivity;
import com.veldafen.prirorex.evidence.LocalEditActivity;
import com.veldafen.prirorex.evidence.PreviewActivity;
import com.veldafen.prirorex.evidence.base.BaseEvidenceFragment;
import com.veldafen.prirorex.evidence.contract.LocalEvidenceContract;
import com.veldafen.prirorex.evidence.presenter.LocalEvidencePresenter;
import com.veldafen.prirorex.home.adapter.LocalEvidenceAdapter;
import com.veldafen.prirorex.yeahip.R;
import com.veldafen.network.FileTypeHelper;
import com.veldafen.ui.dialog.FileActionMenu;
import com.veldafen.ui.dialog.PromptDialog;
import com.veldafen.ui.pulltorefrsh.PtrRecycleView;

import app.media.util.FileHelper;
import app.media.util.UserAccountUtil;

import me.ralledor.fury.utils.FileUtils;
import me.ralledor.fury.utils.ToastUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import app.aop.LogAndDebounceAspect;

/**
 * 描述：本地证据
 *
 */

public class LocalEvidenceFragment extends BaseEvidenceFragment<LocalEvidenceContract.LocalEvidenceView, LocalEvidencePresenter, LocalEvidenceInfo> implements LocalEvidenceContract.LocalEvidenceView  {
    /**
     * Filled when initViews calls the Dagger component, so item clicks and bus events can use it
     * only after that. It looks up upload file ids, upload records and local evidence by path.
     */
    @Inject
    public TransferRecordStore daoHelper;

    /**
     * Registered in onResume and unregistered in onPause, so both onEvent handlers run only while
     * the fragment is resumed.
     */
    @Inject
    public EventBus bus;
    /**
     * -1 means all types, and 8 selects list mode 4 and the alternate action menu theme.
     * setFileTypeFromText and applyFilter can change it later, but listMode keeps the value set in
     * initViews.
     */
    private int fileType;
    private String searchName;
    /**
     * Both ends of the date range stay 0 until setDateRange is called, and are passed unchanged to
     * every presenter load.
     */
    private long rangeStart;
    private long rangeEnd;
    /**
     * Written with the position of each row tapped outside selection mode.
     */
    private int selectedPosition = -1;
    /**
     * Comes from is_filter_uploaded, defaulting to false, and goes unchanged into every load
     * request.
     */
    private boolean filterUploaded;
    private PtrRecycleView recyclerView;
    private LocalEvidenceAdapter evidenceAdapter;
    /**
     * 列表模式：1 全部类型，2 单一类型，3 搜索，4 知识产权文件
     */
    private int listMode;
    /**
     * Cleared only for list mode 1, so in that mode a long press never starts multi-select.
     */
    private boolean longPressEnabled = true;
    /**
     * Created on first use and reused afterwards; each showFileActions call resets its theme,
     * title and listener.
     */
    private FileActionMenu actionDialog;

    /**
     * Stores only the type, so is_filter_uploaded and from_search fall back to false in initViews.
     * The mode becomes 1 for type -1, 4 for type 8 and 2 for any other type.
     */
    public static LocalEvidenceFragment newInstanceOfType(int fileType) {
        LocalEvidenceFragment fragment = new LocalEvidenceFragment();
        Bundle args = new Bundle();
        args.putInt("file_type", fileType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Type -1 with uploaded filtering on and fromSearch false, which initViews maps to mode 1 with
     * long press disabled.
     */
    public static LocalEvidenceFragment newInstance() {
        return newFilteredInstance(-1, true, false);
    }

    /**
     * With fromSearch true the fragment takes mode 3 even when no search name is given.
     */
    public static LocalEvidenceFragment newFilteredInstance(
            int fileType, boolean filterUploaded,boolean fromSearch) {
        LocalEvidenceFragment fragment = new LocalEvidenceFragment();
        Bundle args = new Bundle();
        args.putInt("file_type", fileType);
        args.putBoolean("is_filter_uploaded", filterUploaded);
        args.putBoolean("from_search",fromSearch);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * No file_type key is written, so fileType reads as -1, and a non-empty keyword puts the
     * fragment in mode 3.
     */
    public static LocalEvidenceFragment newSearchInstance(String keyword, boolean filterUploaded) {
        LocalEvidenceFragment fragment = new LocalEvidenceFragment();
        Bundle args = new Bundle();
        args.putString("name", keyword);
        args.putBoolean("is_filter_uploaded", filterUploaded);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_local_evidence,null);
    }
    @Override
    protected void initViews(View rootView, @Nullable Bundle savedInstanceState) {
        // Injection must come before anything that touches daoHelper or bus.
        PrirorexApplicationLike.getDaggerComponent().inject(this);
        fileType = getArguments().getInt("file_type", -1);
        searchName = getArguments().getString("name");
        filterUploaded = getArguments().getBoolean("is_filter_uploaded", false);
        boolean fromSearch = getArguments().getBoolean("from_search", false);

        // Example: type 8 with no name and fromSearch false gives mode 4, while any non-empty name
        // gives mode 3 whatever the type.
        if (TextUtils.isEmpty(searchName) && !fromSearch) {
            if (fileType == -1) {
                listMode = 1;
                longPressEnabled = false;
            } else if (fileType == 8) {
                listMode = 4;
            } else {
                listMode = 2;
            }
        } else {
            listMode = 3;
        }


        recyclerView = rootView.findViewById(R.id.mPtrRecycleView);
        multiSelectLayout = rootView.findViewById(R.id.layout_multi_select);
        rootView.findViewById(R.id.tv_delete).setOnClickListener(this);
        rootView.findViewById(R.id.tv_upload).setOnClickListener(this);
        // The same adapter goes into the base class field and the typed local one, so the base
        // selection logic and this class act on the same rows.
        adapter = evidenceAdapter = new LocalEvidenceAdapter(getContext());
        recyclerView.setAdapter(evidenceAdapter);
        recyclerView.setLoadMoreEnabled(true);
        ((DefaultItemAnimator)recyclerView.getRecyclerView()
                .getItemAnimator()).setSupportsChangeAnimations(false);
        // A long press starts selection mode and selects the pressed row only when long press is
        // enabled, a selection controller exists and selection is not already active. In every
        // other case it returns false, leaving the press unconsumed.
        evidenceAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                if (longPressEnabled && selectionController != null && !selectionMode) {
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
                // In selection mode a tap toggles the row instead of opening the action menu.
                if (selectionMode) {
                    toggleSelection(position);
                } else {
                    selectedPosition = position;
                    LocalEvidenceInfo info = evidenceAdapter.getItem(position);
                    if (info == null) {
                        return;
                    }

                    // 查询文件上传状态
                    String fileId = daoHelper.getUploadFileId(info.getFilePath());
                    if (TextUtils.isEmpty(fileId)) {
                        // 没有上传记录或文件未上传
                        showFileActions(info);
                        return;
                    }

                    // 文件正在上传，禁止某些操作
                    UploadInfo uploadInfo = daoHelper.getUploadByFileId(fileId);
                    // A file id with no matching upload record is treated like a file that was
                    // never uploaded.
                    if (uploadInfo == null) {
                        showFileActions(info);
                    } else if (uploadInfo.getUploadStatus() == 3
                            || uploadInfo.getUploadStatus() == 5
                            || uploadInfo.getUploadStatus() == 6
                            || uploadInfo.getUploadStatus() == 7) {
                        // Only statuses 3, 5, 6 and 7 block the menu; every other status,
                        // including 1, opens it.
                        showToast(R.string.file_uploading_operate_later);
                    } else {
                        showFileActions(info);
                    }
                }
            }

            @Override
            public void onRefreshData(List list) {
                // A refresh replaces the adapter rows, while load-more results are appended after
                // them.
                evidenceAdapter.setNewData(list);
            }

            @Override
            public void onLoadMore(int page, int pageSize) {
                loadPage(page, pageSize);
            }

            @Override
            public void onRefresh(int page, int pageSize) {
                // A refresh leaves selection mode before reloading, so the selection does not
                // carry over into the new page.
                if (selectionController != null) {
                    selectionController.exitSelectMode();
                }
                loadPage(page, pageSize);
            }

            @Override
            public void onLoadMoreData(List list) {
                evidenceAdapter.addData(list);
            }
        });
        recyclerView.refresh();
    }

    /**
     * Does nothing before initViews has created the list. Integer.parseInt throws
     * NumberFormatException for a non-numeric id; for example, "3" sets fileType to 3 and
     * refreshes.
     */
    public void setFileTypeFromText(String id) {
        if (recyclerView != null) {
            fileType = Integer.parseInt(id);
            recyclerView.refresh();
        }
    }

    /**
     * Stores the range and refreshes only once the list exists; earlier calls are dropped and the
     * range stays at 0.
     */
    public void setDateRange(long start, long end) {
        if (recyclerView != null) {
            rangeStart = start;
            rangeEnd = end;
            recyclerView.refresh();
        }
    }

    /**
     * Replaces both the name and the type together, and a null name clears the name filter for the
     * next load.
     */
    public void applyFilter(int fileType, String name) {
        if (recyclerView != null) {
            searchName = name;
            this.fileType = fileType;
            recyclerView.refresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        bus.unregister(this);
    }

    @Override
    public void onResume() {
        // Registering on every resume pairs with the unregister in onPause. A reload happens only
        // when this page is the visible one and the list has been built.
        super.onResume();
        bus.register(this);
        if (getUserVisibleHint() && recyclerView != null) {
            recyclerView.refresh();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible reloads the list in every mode except 2. The null check skips calls
        // that arrive before initViews.
        if (isVisibleToUser && recyclerView != null) {
            if (listMode != 2) {
                recyclerView.refresh();
            }
        }
    }

    @Override
    public LocalEvidencePresenter createPresenter() {
        return new LocalEvidencePresenter();
    }

    public void refreshList() {
        // Skipped before the view exists; afterwards this triggers onRefresh, which leaves
        // selection mode and reloads.
        if (recyclerView != null) {
            recyclerView.refresh();
        }
    }

    @Subscribe
    public void onEvent(final LocalEvidenceEvent event) {
        // Copies the edited fields of the row whose id matches the event's evidence, then redraws
        // only that row. It stops at the first match and changes nothing when no row matches.
        if (event.evidence == null) {
            return;
        }
        for (int i = 0; i < evidenceAdapter.getData().size(); i++) {
            LocalEvidenceInfo ei = evidenceAdapter.getData().get(i);
            if (ei.getId().equals(event.evidence.getId())) {
                ei.setFileName(event.evidence.getFileName());
                ei.setTagJson(event.evidence.getTagJson());
                ei.setApplyNo(event.evidence.getApplyNo());
                ei.setComment(event.evidence.getComment());
                ei.setFilePath(event.evidence.getFilePath());
                ei.setEvidenceBagNumber(event.evidence.getEvidenceBagNumber());
                evidenceAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    // 更新上传进度，上传完成后通知并刷新列表
    @Subscribe
    public void onEvent(final TextEvent event) {
        // The event text is taken as an upload file id. Empty text, or an id with no upload
        // record, is ignored.
        if (TextUtils.isEmpty(event.text)) {
            return;
        }

        List<LocalEvidenceInfo> items = evidenceAdapter.getData();
        UploadInfo uploadInfo = daoHelper.getUploadByFileId(event.text);
        if (uploadInfo == null) {
            return;
        }
        String filePath = uploadInfo.getFilePath();
        // 根据文件路径查询该文件所属类型是否与当前fragment显示类型一致,如不一致则不处理
        LocalEvidenceInfo info = daoHelper.getLocalEvidenceByPath(filePath);

        // In mode 1 any file known to the store counts. Progress is currentSize * 100 / totalSize
        // computed in long, so 512 of 2048 bytes gives 25.
        if (listMode == 1) {
            if (info == null) {
                return;
            }
            for (int i = 0; i < items.size(); i++) {
                if (filePath.equals(items.get(i).getFilePath())) {
                    int progress = (int) (uploadInfo.getCurrentSize() * 100L / uploadInfo.getTotalSize());
                    info.setProgress(progress);
                    // The fresh store record replaces the row object, so other fields changed
                    // since loading also show up.
                    items.set(i, info);
                    evidenceAdapter.notifyItemChanged(i);
                    break;
                }
            }
            if (uploadInfo.getUploadStatus() == 1) {
                // 发送上传成功的消息，刷新对应类型的列表
                bus.post(new MessageEvent(FileTypeHelper.getFileTypeCode(fileType)));
                // 刷新当前列表
                if (fileType == -1 || info.getFileType() == fileType) {
                    recyclerView.refresh();
                }

            }

        } else {
            // In the other modes, files missing from the store or of a different type than
            // fileType are ignored. A finished upload here only posts the message and does not
            // refresh this list.
            if (info != null) {
                if (info.getFileType() != fileType) {
                    return;
                } else {
                    // 计算正在上传的项目进度
                    for (int i = 0; i < items.size(); i++) {
                        if (filePath.equals(items.get(i).getFilePath())) {
                            int progress = (int) (uploadInfo.getCurrentSize() * 100L / uploadInfo.getTotalSize());
                            info.setProgress(progress);
                            items.set(i, info);
                            evidenceAdapter.notifyItemChanged(i);
                            break;
                        }
                    }
                    if (daoHelper.getUploadStatus(event.text) == 1) {
                        bus.post(new MessageEvent(FileTypeHelper.getFileTypeCode(fileType)));
                    }
                }
            }
        }
    }

    /**
     * Static description of onClick, built once in the static initializer; each click pairs it
     * with this fragment and the view in a new join point.
     */
    private static JoinPoint.StaticPart onClickJoinPoint = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory jp;
        onClickJoinPoint = (jp = new Factory("LocalEvidenceFragment.java", LocalEvidenceFragment.class))
                .makeSJP("method-execution", jp.makeMethodSig("1", "onClick",
                        "com.veldafen.prirorex.evidence.fragment.LocalEvidenceFragment", "android.view.View", "v", "", "void"), 440);
    }

    /**
     * Opens the batch edit screen with the current selection and leaves selection mode; an empty
     * selection shows a toast instead. The cast succeeds only if selectedItems is an ArrayList at
     * runtime.
     */
    private void editSelectedFiles() {
        if (selectedItems.size() > 0) {
            FileEditActivity.start(getContext(),
                    (ArrayList<LocalEvidenceInfo>) selectedItems);
            if (selectionController != null) {
                selectionController.exitSelectMode();
            }
        } else {
            showToast(R.string.select_empty_by_multi_upload);
        }
    }

    /**
     * Does not handle the click itself. It packs this fragment, the view and a join point into an
     * OnClickInvoker and gives it to the aspect's aroundOnClick, which decides whether
     * dispatchClick runs. Any Throwable is rethrown unchanged through sneakyThrow.
     */
    @Override
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
            LogAndDebounceAspect aspect = LogAndDebounceAspect.getInstance();
            Object[] state = {this, v, joinPoint};
            aspect.aroundOnClick(new OnClickInvoker(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Gives the static dispatchClick a way to reach the base class onClick, which it cannot call
     * through super.
     */
    private void superOnClick(View v) {
        super.onClick(v);
    }

    // 由切面在放行点击后回调，执行实际的点击处理
    static final void dispatchClick(LocalEvidenceFragment _this, View _trg, JoinPoint _aj) {
        // Base handling runs first. Delete then asks to confirm the selection, and upload opens
        // batch edit for authorized users or the auth tip screen for everyone else. An empty
        // selection only shows a toast.
        _this.superOnClick(_trg);
        int id = _trg.getId();
        if (id == R.id.tv_delete) {
            if (_this.selectedItems.size() > 0) {
                _this.confirmDelete(_this.selectedItems);
            } else {
                _this.showToast(R.string.select_empty_by_multi_delete);
            }
        } else if (id == R.id.tv_upload) {
            if (UserAccountUtil.isAuthorized(_this.getContext())) {
                _this.editSelectedFiles();
            } else {
                AuthTipDialogActivity.start(_this.getContext());
            }
        }
    }

    // 将受检异常原样抛出，不做包装
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * 描述：延迟加载指定页的本地证据
     *      @param currentPageIndex 加载页，来自于RecyclerView中的分页
     *      @param currentItemCount 加载条目，来自于RecyclerView中的分页
     */
    private void loadPage(final int currentPageIndex, final int currentItemCount) {
        // Every call posts its own request 300 ms later. The filters are read when the delay ends,
        // not when the request is posted, so filter changes made in between are used.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.loadLocalEvidence(fileType, searchName, rangeStart, rangeEnd, filterUploaded, currentPageIndex,currentItemCount);
            }
        }, 300);
    }

    @Override
    public void showFiles(List<LocalEvidenceInfo> files) {
        // Passes the presenter's page to the list view, which delivers it through onRefreshData or
        // onLoadMoreData.
        recyclerView.onDataLoaded(files);
    }

    public void addItemAtTop(LocalEvidenceInfo file) {
        // Inserts the file at index 0 without a reload, so the current filters are not applied to
        // it.
        evidenceAdapter.addData(0, file);
    }

    @Override
    public void appendFiles(List<LocalEvidenceInfo> files) {
        // Removes the given records, matched by equals, then redraws the whole list, shows the
        // delete-success toast and leaves selection mode.
        evidenceAdapter.getData().removeAll(files);
        evidenceAdapter.notifyDataSetChanged();
        ToastUtils.showShort(getContext(), getString(R.string.delete_success));
        if (selectionController != null) {
            selectionController.exitSelectMode();
        }
    }

    private void confirmDelete(final List<LocalEvidenceInfo> files) {
        // The presenter runs only when the user confirms, and it receives whether the extra check
        // box is ticked as its second argument.
        final PromptDialog dialog = new PromptDialog(getContext(), 2);
        dialog.setTitleText(getString(R.string.prompt_tip));
        dialog.setMessage(getString(R.string.local_evidence_delete_tip));
        dialog.setCheckText(getString(R.string.local_evidence_delete_file_tip));
        dialog.setMessageGravity(3);
        dialog.setPositiveListener(new PromptDialog.PositiveListener() {
            @Override
            public void onPositive() {
                presenter.onLoaded(files, dialog.isChecked());
            }
        });
        dialog.show();
    }

    private void showFileActions(final LocalEvidenceInfo info) {
      // Type 8 uses theme 1006 and every other type uses 1000. The listener is replaced on each
      // call, so its callbacks act on this info and not on a row shown earlier.
      int theme = 1000;
      if (info.getFileType() == 8) {
        theme = 1006;
      }
        if (actionDialog == null) {
            actionDialog = new FileActionMenu(getContext(), theme);
        } else {
            actionDialog.setType(theme);
        }
        actionDialog.setTitle(info.getFileName());

        actionDialog.setActionListener(new FileActionMenu.ActionListener() {
            @Override
            public void onPreview() {
                // 文件格式检查
                String contentType = FileHelper.getMimeType(info.getFileName());
                if (FileUtils.isFileExists(info.getFilePath())) {
                    // Only a MIME result of exactly "audio/" opens the audio preview; anything
                    // else, including null, uses the general preview. A missing file shows a toast
                    // instead.
                    if ("audio/".equals(contentType)) {
                        AudioPreviewActivity.startLocal(getContext(), info);
                    } else {
                        PreviewActivity.startFromLocal(getContext(), info);
                    }
                } else {
                    ToastUtils.showShort(getContext(), getString(R.string.file_no_found));
                }
            }

            @Override
            public void onEdit() {
                openLocalEdit(info);
            }

            @Override
            public void onRelateCase() {

            }

            @Override
            public void onUpload() {
                // Upload opens the same local edit screen as edit, but only for authorized users.
                if (UserAccountUtil.isAuthorized(getContext())) {
                    openLocalEdit(info);
                } else {
                    AuthTipDialogActivity.start(getContext());
                }
            }

            @Override
            public void onDelete() {
                // A type 8 file with an apply number cannot be deleted. Any other file goes into a
                // one-item list and follows the same confirmation path as batch delete.
                if (info.getFileType() == 8) {
                    if (!TextUtils.isEmpty(info.getApplyNo())) {
                        showToast(R.string.ipr_file_info_bind_case_cannot_delete);
                        return;
                    }
                }
                List<LocalEvidenceInfo> files = new ArrayList<>();
                files.add(info);
                confirmDelete(files);
            }
        });
        actionDialog.showMenu();
    }

    private void openLocalEdit(LocalEvidenceInfo info) {
        LocalEditActivity.startForLocal(getContext(), info);
    }

}
