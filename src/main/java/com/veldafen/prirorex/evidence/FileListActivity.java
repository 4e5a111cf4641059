/*
 * Shows a list of files a user can pick from and hands the picked ones on, either to an upload
 * editor or, when an application number is supplied, back to the caller through the event bus. The
 * starting list comes from the launching intent in one of three ways: a document query sorted in
 * the background, a folder on disk that the user can walk into and back out of, or a ready-made
 * list. Clicks on folders push onto pathStack and reload, and back navigation pops it again.
 * Clicks on files keep the adapter's selection flags and selectedFiles in step. Button clicks and
 * menu picks pass through LogAndDebounceAspect before their real handlers run.
 */
package com.veldafen.prirorex.evidence;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veldafen.components.bus.EventBus;
import com.veldafen.components.bus.annotation.Subscribe;
import com.veldafen.components.bus.event.FileInfoEvent;
import com.veldafen.components.bus.event.FileListEvent;
import com.veldafen.prirorex.PrirorexApplicationLike;
import com.veldafen.prirorex.base.BaseActivity;
import com.veldafen.prirorex.base.mvp.BasePresenter;
import com.veldafen.prirorex.data.FileInfo;
import com.veldafen.prirorex.evidence.adapter.FileAdapter;
import com.veldafen.prirorex.evidence.view.FileListOrderPopup;
import com.veldafen.prirorex.yeahip.R;
import com.veldafen.ui.EmptyView;
import com.veldafen.ui.RecyclerListView;

import app.media.util.FileHelper;
import app.media.util.UserAccountUtil;
import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import me.ralledor.fury.utils.LogUtils;
import me.ralledor.fury.utils.RxTransformers;
import org.reactivestreams.Publisher;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Method;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import app.aop.LogAndDebounceAspect;
import org.aspectj.runtime.internal.Conversions;

/**
 * 文件证据列表
 */

public class FileListActivity extends BaseActivity {
    /**
     * When this extra is non-empty, onCreate switches the screen into evidence mode, and the value
     * is sent back inside FileListEvent.
     */
    private static final String APPLY_NO_KEY = "applyNo";
    @Inject
    public FileAdapter fileAdapter;
    @Inject
    public EventBus eventBus;
    private FileListOrderPopup sortDialog;

    private RecyclerListView recyclerView;
    private TextView selectAllView;
    private TextView uploadView;
    private TextView confirmView;
    private String applyNo;
    private String parentPath;

    @Retention(RetentionPolicy.SOURCE)
    public @interface EvidenceMarker {
    }

    /**
     * MODE_EVIDENCE shows only the confirm button and caps the selection at 9 files. MODE_NORMAL
     * shows select-all and upload.
     */
    private int selectMode = MODE_NORMAL;
    private static final String DOCUMENT_TYPE_KEY = "is_document_type";
    private static final int MODE_NORMAL = 1;
    private static final int MODE_EVIDENCE = 2;

    /**
     * Only SORT_NAME is sorted in memory. Every other value, including SORT_NONE, is passed to
     * FileHelper.listDocuments on a background thread.
     */
    public static final int SORT_NONE = -1;
    public static final int SORT_NAME = 0;
    public static final int SORT_NAME_ASC = 1;
    public static final int SORT_NAME_DESC = 2;

    /**
     * The last entry is the folder currently shown. finish pops entries while more than one
     * remains.
     */
    private List<String> pathStack = new ArrayList<>();
    private List<FileInfo> fileList = new ArrayList<>();
    /**
     * Must mirror the adapter's per-item select flags. Every path that clears it also resets the
     * flags or reloads the adapter.
     */
    private List<FileInfo> selectedFiles = new ArrayList<>();
    private boolean inSubDirectory = false;
    private boolean isDocumentType;

    /**
     * Holds only the latest background document query, which onDestroy disposes.
     */
    private Disposable loadSubscription;

    /**
     * Refreshes the button labels from the current counts. For example, 2 selected files give the
     * upload label plus "(2)". When the selected count equals the list size, the select-all button
     * offers to unselect instead.
     */
    private void initViews() {
        String text = getString(R.string.file_evidence_upload);
        if (selectedFiles.size() > 0) {
            text += "(" + selectedFiles.size() + ")";
        }
        uploadView.setText(text);
        if (selectedFiles.size() == fileList.size()) {
            selectAllView.setText(getString(R.string.file_evidence_unselect_all));
        } else {
            selectAllView.setText(getString(R.string.file_evidence_select_all));
        }
    }

    private void openEditor() {
        FileEditActivity.start(this, selectedFiles);
    }

    /**
     * Runs once storage permission is granted. The document flag wins over a parent path, and a
     * parent path wins over a passed list.
     */
    private void loadIntentData() {
        Intent intent = getIntent();
        parentPath = intent.getStringExtra("parent_path");
        fileList = intent.getParcelableArrayListExtra("file_list");
        fileList = fileList == null ? new ArrayList<>() : fileList;
        if (isDocumentType) {
            // SORT_NONE is not SORT_NAME, so this takes the background listDocuments branch with
            // ascending order.
            sortFiles(SORT_NONE, true);
        } else if (!TextUtils.isEmpty(parentPath)) {
            inSubDirectory = true;
            pathStack.add(parentPath);
            loadDirectory(parentPath);
        } else {
            inSubDirectory = false;
            fileAdapter.setNewData(fileList);
        }
    }

    /**
     * Selection is cleared before leaving so no file from the old folder stays selected. The
     * current folder is removed and the new top is reloaded, so the stack needs at least two
     * entries, which finish checks.
     */
    private void goBackDirectory() {
        fileAdapter.selectAll(false);
        selectedFiles.clear();
        initViews();
        pathStack.remove(pathStack.size() - 1);
        loadDirectory(pathStack.get(pathStack.size() - 1));
    }

    /**
     * The shared list is cleared first, but the adapter is only given new data when the path
     * exists and is a directory.
     */
    private void loadDirectory(String parentPath) {
        fileList.clear();
        File parentFile = new File(parentPath);
        if (parentFile.exists() && parentFile.isDirectory()) {
            File[] files = parentFile.listFiles();
            // File.listFiles returns null on an I/O error, so an empty array keeps the loops below
            // safe.
            if (files == null) {
                files = new File[0];
            }
            //先添加所有文件夹
            for (int i = 0; i < files.length; i++) {
                // Folders whose names start with a dot are left out. Files are not filtered by
                // name.
                if (files[i].isDirectory() && !files[i].getName().startsWith(".")) {
                    FileInfo fileInfo = new FileInfo(files[i].getPath());
                    fileList.add(fileInfo);
                }
            }
            //把添加的文件夹排序
            Collections.sort(fileList);
            //添加所有文件
            List<FileInfo> tempList = new ArrayList<>();
            for (int i = 0; i < files.length; i++) {
                // Zero-length files are left out. Folders were already added above and sorted on
                // their own, so they come first.
                if (!files[i].isDirectory() && files[i].length() > 0) {
                    tempList.add(new FileInfo(files[i].getPath()));
                }
            }
            //给文件排序
            Collections.sort(tempList);
            //集合合并，这样子文件夹就排在前而且按升序排列，文件按升序排列
            fileList.addAll(tempList);
            fileAdapter.setNewData(fileList);
        }
    }

    /**
     * Same selection reset as goBackDirectory, then the new path becomes the top of pathStack.
     */
    private void enterDirectory(String path) {
        fileAdapter.selectAll(false);
        selectedFiles.clear();
        initViews();
        pathStack.add(path);
        loadDirectory(path);
    }

    @Override
    protected void onPostSetContent() {
        super.onPostSetContent();

        recyclerView = (RecyclerListView) findViewById(R.id.mRecyclerView);
        selectAllView = (TextView) findViewById(R.id.tv_select_all);
        uploadView = (TextView) findViewById(R.id.tv_upload);
        confirmView = (TextView) findViewById(R.id.tv_confirm);

        selectAllView.setOnClickListener(this);
        uploadView.setOnClickListener(this);
        confirmView.setOnClickListener(this);

        // selectMode must already be set by onCreate before this runs, otherwise the normal-mode
        // buttons would show.
        selectAllView.setVisibility(selectMode == MODE_EVIDENCE ? View.GONE : View.VISIBLE);
        uploadView.setVisibility(selectMode == MODE_EVIDENCE ? View.GONE : View.VISIBLE);
        confirmView.setVisibility(selectMode == MODE_EVIDENCE ? View.VISIBLE : View.GONE);
        recyclerView.setAdapter(fileAdapter);
        fileAdapter.setEmptyView(new EmptyView(this));

        // The adapter's flag is flipped first. If toggleSelection then rejects the pick at the
        // 9-file cap, it clears the flag again and redraws.
        fileAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String selectedPath = fileAdapter.getItem(position).getPath();
                if (new File(selectedPath).isDirectory()) {
                    enterDirectory(selectedPath);
                } else {
                    fileAdapter.toggleSelect(position);
                    toggleSelection(fileAdapter.getItem(position));
                }
            }
        });

        // A sub-directory shows its full path as the title.
        if (inSubDirectory) {
            setTitleText(parentPath);
        } else if (isDocumentType) {
            setTitleText(R.string.file_evidence_doc);
        } else {
            setTitleText(getString(R.string.file_evidence_select_file));
        }
    }

    /**
     * 在子目录中时返回上一级目录
     */
    @Override
    public void finish() {
        // When isSecurityVerify is true the screen closes at once. Otherwise back first walks up
        // pathStack until only the starting folder is left.
        if (PrirorexApplicationLike.isSecurityVerify()) {
            super.finish();
        } else {
            if (pathStack.size() > 1) {
                goBackDirectory();
            } else {
                super.finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // 经由防抖切面执行，原来的处理在 doOnClick，由 FileListClickHandler 调用
        try {
            // The real handler is doOnClick, reached through FileListClickHandler only when the
            // aspect proceeds. Any throwable is rethrown unchanged without being declared.
            JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
            LogAndDebounceAspect.aspectOf().aroundOnClick(new FileListClickHandler(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private void doOnClick(View v) {
        super.onClick(v);
        int vid = v.getId();
        if (vid == R.id.tv_select_all) {
            if (fileList == null || fileList.isEmpty()) {
                return;
            }
            // Example: with 3 files and 1 selected, all 3 become selected. With 3 of 3 selected,
            // the selection is emptied.
            boolean isSelectAll = selectedFiles.size() != fileList.size();
            selectedFiles.clear();
            if (isSelectAll) {
                selectedFiles.addAll(fileList);
            }
            fileAdapter.selectAll(isSelectAll);
            initViews();
        } else if (vid == R.id.tv_upload) {
            if (selectedFiles.size() == 0) {
                showToast(R.string.file_evidence_upload_tip);
            } else if (UserAccountUtil.isAuthorized(getContext())) {
                openEditor();
            } else {
                AuthTipDialogActivity.start(this);
            }
        } else if (vid == R.id.tv_confirm) {
            if (selectedFiles.size() == 0) {
                showToast(R.string.ipr_file_evidence_add_tip);
            } else {
                // Disabling the button stops a second FileListEvent being posted before the screen
                // closes. super.finish skips this class's directory-popping finish.
                confirmView.setClickable(false);
                eventBus.post(new FileListEvent(this.applyNo, this.selectedFiles));
                super.finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection must come before register, because eventBus is an injected field.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_list);
        PrirorexApplicationLike.getDaggerComponent().inject(FileListActivity.this);
        eventBus.register(this);

        applyNo = getIntent().getStringExtra(APPLY_NO_KEY);
        isDocumentType = getIntent().getBooleanExtra(DOCUMENT_TYPE_KEY, false);
        // The mode is derived only from whether applyNo is empty, and it must be set before
        // onPostSetContent reads it.
        selectMode = TextUtils.isEmpty(applyNo) ? MODE_NORMAL : MODE_EVIDENCE;
        onPostSetContent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_file_list, menu);
        // The sort menu item is made visible here only for the document type.
        if (isDocumentType) {
            menu.findItem(R.id.menu_sort).setVisible(true);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
        // Stops a pending document query from touching the adapter after the screen is gone.
        if (loadSubscription != null && !loadSubscription.isDisposed()) {
            loadSubscription.dispose();
        }
    }

    /**
     * Selection changes arriving on the bus update selectedFiles and the labels, but do not flip
     * the adapter flag here.
     */
    @Subscribe
    public void onEvent(FileInfoEvent event) {
        if (event != null && event.getFileInfo() != null) {
            toggleSelection(event.getFileInfo());
        }
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        if (menu != null) {
            // setOptionalIconsVisible is called through reflection on MenuBuilder menus so that
            // menu icons are shown. Any failure is only printed.
            if (menu.getClass().getSimpleName().equalsIgnoreCase("MenuBuilder")) {
                try {
                    Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", boolean.class);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 经由防抖切面执行，原来的处理在 doOptionsItemSelected，由 FileListMenuInvoker 调用
        try {
            // Works the same way as onClick. The aspect returns an Object, which
            // Conversions.booleanValue turns back into the boolean this method must return.
            JoinPoint joinPoint = Factory.makeJP(menuJoinPoint, this, this, item);
            return Conversions.booleanValue(LogAndDebounceAspect.aspectOf().aroundOptionsItemSelected(new FileListMenuInvoker(new Object[]{this, item, joinPoint}).linkClosureAndJoinPoint(69648)));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private boolean doOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_sort) {
            // The popup is created on first use and then reused, keeping its listener.
            if (sortDialog == null) {
                sortDialog = new FileListOrderPopup(getContext(), new SortChangeListener());
            }
            sortDialog.show(toolbar);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs the granted path again when settingsPending is set and the permission check now
        // passes.
        if (settingsPending && checkStoragePermission()) {
            onStoragePermissionResult(true);
        }
    }

    private class SortChangeListener implements FileListOrderPopup.OrderChangeListener {

        @Override
        public void onOrderChanged(int sortType, boolean isAsc) {
            sortFiles(sortType, isAsc);
        }
    }

    /**
     * The name sort is done in memory on the current list and resets all selection. Other sort
     * types reload the list from FileHelper.listDocuments off the main thread.
     */
    final void sortFiles(int type, boolean isAsc) {
        showLoading();
        if (type == SORT_NAME) {
            //按文件名排序
            if (fileList == null || fileList.isEmpty()) {
                hideLoading();
                return;
            }
            Collections.sort(fileList, new Comparator<FileInfo>() {
                @Override
                public int compare(FileInfo o1, FileInfo o2) {
                    // The Collator for Locale.CHINA orders names by that locale's rules rather
                    // than by raw char codes.
                    Collator collator = Collator.getInstance(Locale.CHINA);
                    return collator.compare(o1.getFileName(), o2.getFileName());
                }
            });

            // Descending order is produced by reversing the ascending result.
            if (!isAsc) {
                Collections.reverse(fileList);
            }
            fileAdapter.setNewData(fileList);
            // Each item's flag is cleared and selectedFiles is emptied, so the adapter and the
            // selection start out consistent.
            for (FileInfo fi : fileList) {
                if (fi != null) {
                    fi.setSelect(false);
                }
            }
            selectedFiles.clear();
            initViews();
            hideLoading();
        } else {
            //其他排序方式在后台线程中查询
            loadSubscription = Flowable.just(1)
                    .flatMap(new Function<Integer, Publisher<List<FileInfo>>>() {
                        @Override
                        public Publisher<List<FileInfo>> apply(Integer integer) throws Exception {
                            LogUtils.debug(Thread.currentThread().getName());
                            return Flowable.just(FileHelper.listDocuments(FileListActivity.this, type, isAsc));
                        }
                    })
                    .compose(RxTransformers.<List<FileInfo>>applySchedulers())
                    .subscribe(new Consumer<List<FileInfo>>() {
                        @Override
                        public void accept(List<FileInfo> list) throws Exception {
                            if (list != null && list.size() > 0) {
                                fileList.clear();
                                fileList.addAll(list);
                                fileAdapter.setNewData(fileList);
                                selectedFiles.clear();
                                initViews();
                            }
                            hideLoading();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            hideLoading();
                        }
                    });
        }
    }

    /**
     * Removing an item is always allowed. Adding a 10th item in evidence mode is refused with a
     * toast and the item's flag is cleared again.
     */
    private void toggleSelection(FileInfo item) {
        if (selectedFiles.contains(item)) {
            selectedFiles.remove(item);
        } else {
            if (selectMode == MODE_EVIDENCE && selectedFiles.size() == 9) {
                showToast(R.string.ipr_file_evidence_number_restraint);
                item.setSelect(false);
                fileAdapter.notifyDataSetChanged();
                return;
            } else {
                selectedFiles.add(item);
            }
        }
        initViews();
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    /**
     * Opens the screen in document mode, where the sort menu is shown and the list comes from
     * listDocuments.
     */
    public static void startWithDocumentType(Context context, boolean isDocument) {
        Intent intent = new Intent(context, FileListActivity.class);
        intent.putExtra(DOCUMENT_TYPE_KEY, isDocument);
        context.startActivity(intent);
    }

    /**
     * Opens the screen on a folder on disk, with directory walking enabled.
     */
    public static void startWithPath(Context context, String path) {
        Intent intent = new Intent(context, FileListActivity.class);
        intent.putExtra("parent_path", path);
        context.startActivity(intent);
    }

    /**
     * Opens the screen with a fixed list. The cast requires the caller to pass an ArrayList.
     */
    public static void start(Context context, List<FileInfo> fileDocuments) {
        Intent intent = new Intent(context, FileListActivity.class);
        intent.putParcelableArrayListExtra("file_list", (ArrayList<? extends Parcelable>) fileDocuments);
        context.startActivity(intent);
    }

    /**
     * Same as start, but the application number puts the screen into evidence mode and confirm
     * returns the result through FileListEvent.
     */
    public static void startWithApplyNo(Context context, List<FileInfo> fileDocuments, String applyNo) {
        Intent intent = new Intent(context, FileListActivity.class);
        intent.putParcelableArrayListExtra("file_list", (ArrayList<? extends Parcelable>) fileDocuments);
        intent.putExtra(APPLY_NO_KEY, applyNo);
        context.startActivity(intent);
    }

    @Override
    protected void onStoragePermissionResult(boolean isGranted) {
        super.onStoragePermissionResult(isGranted);
        // Data is loaded only after permission is granted. A refusal shows a dialog that also
        // finishes the screen.
        if (isGranted) {
            loadIntentData();
        } else {
            showPermissionDialogAndFinish(R.string.io_premission_request_message, true);
        }
    }

    /**
     * Built once in the static block below and used by onClick and onOptionsItemSelected to build
     * each JoinPoint.
     */
    private static JoinPoint.StaticPart clickJoinPoint;
    private static JoinPoint.StaticPart menuJoinPoint;

    static {
        Factory factory = new Factory("FileListActivity.java", FileListActivity.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.veldafen.prirorex.evidence.FileListActivity", "android.view.View", "v", "", "void"), 274);
        menuJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onOptionsItemSelected", "com.veldafen.prirorex.evidence.FileListActivity", "android.view.MenuItem", "item", "", "boolean"), 372);
    }

    /**
     * Click body that FileListClickHandler runs once the aspect lets the click
     * through: the body of onClick.
     */
    static final void _onClick_aroundBody0(FileListActivity activity, View v, JoinPoint joinPoint) {
        // Runs the original click handling with the activity and view that FileListClickHandler
        // received.
        activity.doOnClick(v);
    }

    /**
     * Menu body that FileListMenuInvoker runs once the aspect lets the item
     * through: the body of onOptionsItemSelected.
     */
    static final boolean handleOptionsItem(FileListActivity activity, MenuItem item, JoinPoint joinPoint) {
        // Returns the menu result that the aspect passes back through onOptionsItemSelected.
        return activity.doOptionsItemSelected(item);
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so it is erased at runtime and the original throwable is
        // thrown as it is. The RuntimeException return type lets callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }
}
