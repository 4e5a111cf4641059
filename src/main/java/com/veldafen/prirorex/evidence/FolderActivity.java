/*
 * Lists media folders of one type chosen by the caller and opens FileListActivity with the files
 * of a tapped folder. The type arrives as an intent extra, and it sets both the page title and how
 * the adapter is built. The folder list is loaded off the main thread by FileHelper.getFolderList,
 * but only after storage permission is granted. Type 90 works as an evidence picker: it drops
 * folders under the cache directory, forwards applyNo to the next screen and closes itself.
 */
package com.veldafen.prirorex.evidence;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veldafen.prirorex.base.BaseActivity;
import com.veldafen.prirorex.base.mvp.BasePresenter;
import com.veldafen.prirorex.data.FolderInfo;
import com.veldafen.prirorex.evidence.adapter.FolderAdapter;
import com.veldafen.prirorex.yeahip.R;
import com.veldafen.ui.EmptyView;
import com.veldafen.ui.RecyclerListView;

import app.storage.StoragePaths;
import app.media.util.FileHelper;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import me.ralledor.fury.utils.LogUtils;
import me.ralledor.fury.utils.RxTransformers;

import org.reactivestreams.Publisher;

import java.util.ArrayList;
import java.util.List;

/**
 * 选文件夹页面
 */

public class FolderActivity extends BaseActivity {
    private RecyclerListView recyclerView;
    private FolderAdapter adapter;
    private Disposable loadSubscription;
    /**
     * Read from the "type" extra before onPostSetContent, because both the adapter and the title
     * depend on it.
     */
    private int folderType;


    private void readFolderType() {
        // A missing extra falls back to 1, which gives the photo title.
        folderType = getIntent().getIntExtra("type", 1);
    }

    /**
     * The folder query runs on a background thread. Results are appended to the adapter, so
     * calling this twice would add the folders twice.
     */
    private void initViews() {
        showLoading();
        loadSubscription = Flowable.just(1)
                .flatMap(new Function<Integer, Publisher<List<FolderInfo>>>() {
                    @Override
                    public Publisher<List<FolderInfo>> apply(Integer integer) throws Exception {
                        LogUtils.debug(Thread.currentThread().getName());
                        return Flowable.just(FileHelper.getFolderList(FolderActivity.this, folderType));
                    }
                })
                .compose(RxTransformers.<List<FolderInfo>>applySchedulers())
                .subscribe(new Consumer<List<FolderInfo>>() {
                    @Override
                    public void accept(List<FolderInfo> list) throws Exception {
                        if (list != null && list.size() > 0) {
                            // Every type other than 90 adds the whole list unchanged.
                            if (folderType != 90) {
                                adapter.addData(list);
                            } else {
                                List<FolderInfo> fileInfos = new ArrayList<>();
                                for (FolderInfo folderInfo : list) {
                                    if (folderInfo.getFileList() != null) {
                                        //只添加不在缓存目录下的文件
                                        if (!folderInfo.getFileList().get(0).getPath().startsWith(StoragePaths.cacheDirectory(""))) {
                                            fileInfos.add(folderInfo);
                                        }
                                    } else {
                                        // Folders with a null file list are kept.
                                        fileInfos.add(folderInfo);
                                    }
                                }
                                adapter.addData(fileInfos);
                            }

                        }
                        // Loading is hidden whether or not any folders came back.
                        hideLoading();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.debug(String.valueOf(throwable));
                        hideLoading();
                    }
                });
    }

    @Override
    protected void onPostSetContent() {
        super.onPostSetContent();
        recyclerView = (RecyclerListView) findViewById(R.id.mRecyclerView);
        recyclerView.setDecorationEnabled(false);
        // The adapter takes folderType, so onCreate must read the type before this method runs.
        adapter = new FolderAdapter(this, folderType);
        adapter.setEmptyView(new EmptyView(this));
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // In type 90 the applyNo extra is passed on so FileListActivity opens in evidence
                // mode, and this screen closes so back does not return to it.
                if (folderType == 90) {
                    String applyNo = getIntent().getStringExtra("applyNo");
                    FileListActivity.startWithApplyNo(FolderActivity.this, ((FolderInfo) FolderActivity.this.adapter.getItem(position)).getFileList(), applyNo);
                    finish();
                } else {
                    FileListActivity.start(FolderActivity.this, ((FolderInfo) FolderActivity.this.adapter.getItem(position)).getFileList());
                }
            }
        });

        String title;
        // Types 1 to 4 and 90 have their own titles. Any other value uses the "all files" title.
        switch (folderType) {
            case 1:
                title = getString(R.string.file_evidence_photo);
                break;
            case 2:
                title = getString(R.string.file_evidence_video);
                break;
            case 3:
                title = getString(R.string.file_evidence_audio);
                break;
            case 4:
                title = getString(R.string.file_evidence_doc);
                break;
            case 90:
                title = getString(R.string.ipr_choose_image);
                break;
            default:
                title = getString(R.string.file_evidence_all);
                break;
        }
        setTitleText(title);
    }

    @Override
    protected void onStoragePermissionResult(boolean isGranted) {
        super.onStoragePermissionResult(isGranted);
        // Folders are loaded only once permission is granted. Otherwise a dialog is shown and the
        // screen finishes.
        if (isGranted) {
            initViews();
        } else {
            showPermissionDialogAndFinish(R.string.io_premission_request_message, true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder);

        // Reading the type first is required by onPostSetContent.
        readFolderType();
        onPostSetContent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadSubscription != null && !loadSubscription.isDisposed()) {
            loadSubscription.dispose();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads the folders again when settingsPending is set and the permission check now passes.
        if (settingsPending && checkStoragePermission()) {
            onStoragePermissionResult(true);
        }
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    /**
     * The type value selects which folders FileHelper lists and which title is shown.
     */
    public static void start(Context context, int type) {
        context.startActivity(new Intent(context, FolderActivity.class).putExtra("type", type));
    }

    /**
     * Used with type 90 so the chosen folder's files reach FileListActivity together with applyNo.
     */
    public static void startWithApplyNo(Context context, int type, String applyNo) {
        context.startActivity(new Intent(context, FolderActivity.class).putExtra("type", type).putExtra("applyNo", applyNo));
    }
}
