/*
 * Takes a batch of files, given either as picked FileInfo entries or as existing LocalEvidenceInfo
 * records, lists them, and lets the user give all of them one set of labels before queueing them.
 * onCreate fills files from whichever extra is present, and onActivityResult stores the labels
 * that AddLabelActivity returns. upload turns each entry into a LocalEvidenceInfo carrying those
 * labels, stores it through TransferRecordStore, hands it to UploadManager, then opens the
 * transfer list and closes. Clicks go to LogAndDebounceAspect with a closure over handleClick's
 * arguments.
 */
package com.veldafen.prirorex.evidence;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import app.aop.LogAndDebounceAspect;
import app.media.util.UserAccountUtil;
import app.storage.TransferRecordStore;

import com.google.gson.Gson;
import com.veldafen.network.UploadManager;
import com.veldafen.prirorex.PrirorexApplicationLike;
import com.veldafen.prirorex.base.BaseActivity;
import com.veldafen.prirorex.base.mvp.BasePresenter;
import com.veldafen.prirorex.data.FileInfo;
import com.veldafen.prirorex.data.LabelInfo;
import com.veldafen.prirorex.data.dao.LocalEvidenceInfo;
import com.veldafen.prirorex.evidence.adapter.FileEditAdapter;
import com.veldafen.prirorex.yeahip.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * <p>
 * 多个文件一起上传：统一设置标签后加入上传队列
 */
public class FileEditActivity extends BaseActivity {
    /**
     * Extra keys for the two start variants; onCreate checks the local list first.
     */
    private static final String EXTRA_FILES = "files";
    private static final String EXTRA_LOCAL_LIST = "local_list";
    /**
     * Request code for AddLabelActivity. onActivityResult ignores results that carry any other
     * code.
     */
    private static final int REQUEST_LABEL = 0x142;

    /**
     * The injected fields are set only by the inject call in onCreate and must not be used before
     * it.
     */
    @Inject
    public FileEditAdapter mAdapter;
    @Inject
    public TransferRecordStore mDaoHelper;
    @Inject
    public Gson mGson;

    private TextView labelText;
    /**
     * Picked files become new file-upload evidence; local evidence keeps its own record.
     */
    private ArrayList<FileInfo> files = new ArrayList<>();
    /**
     * Non-null only when the screen was started with local evidence. upload then queues these
     * records instead of building new ones.
     */
    private ArrayList<LocalEvidenceInfo> localList;
    /**
     * Each label result replaces the whole list. It is empty until the user picks labels.
     */
    private ArrayList<LabelInfo> labels = new ArrayList<>();

    /**
     * 上传本地文件
     */
    public static void start(Context context, List<FileInfo> fileInfos) {
        Intent intent = new Intent(context, FileEditActivity.class);
        // Copied because the extra needs an ArrayList and the caller passes any List.
        intent.putParcelableArrayListExtra(EXTRA_FILES, new ArrayList<>(fileInfos));
        context.startActivity(intent);
    }

    /**
     * 上传多条本地证据
     */
    public static void start(Context context, ArrayList<LocalEvidenceInfo> evidences) {
        Intent intent = new Intent(context, FileEditActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_LOCAL_LIST, evidences);
        context.startActivity(intent);
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_edit);
        // Injection must come before onPostSetContent, which uses mAdapter.
        PrirorexApplicationLike.getDaggerComponent().inject(this);
        localList = getIntent().getParcelableArrayListExtra(EXTRA_LOCAL_LIST);
        // When the local list is present, the picked-files extra is never read. Each record gets a
        // FileInfo from its path and name, for display only.
        if (localList != null) {
            for (LocalEvidenceInfo info : localList) {
                files.add(new FileInfo(info.getFilePath(), info.getFileName()));
            }
        } else {
            ArrayList<FileInfo> picked = getIntent().getParcelableArrayListExtra(EXTRA_FILES);
            // A missing extra leaves files empty. upload then shows a tip and stops.
            if (picked != null) {
                files.addAll(picked);
            }
        }
        onPostSetContent();
    }

    @Override
    protected void onPostSetContent() {
        super.onPostSetContent();
        RecyclerView recyclerView = findViewById(R.id.mRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
        // The adapter is given the same list object this activity holds.
        mAdapter.setNewData(files);
        labelText = findViewById(R.id.tv_label);
        // Both views send their clicks to this activity's onClick.
        findViewById(R.id.layout_label).setOnClickListener(this);
        findViewById(R.id.tv_upload).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling, or returning no data, leaves the earlier labels unchanged.
        if (requestCode == REQUEST_LABEL && resultCode == RESULT_OK && data != null) {
            ArrayList<LabelInfo> chosen = data.getParcelableArrayListExtra(AddLabelActivity.EXTRA_LABELS);
            // A null list means no labels, not the old ones.
            labels = chosen == null ? new ArrayList<LabelInfo>() : chosen;
            String labelsJson = mGson.toJson(labels);
            // Every row shows the same labels.
            mAdapter.setLabels(labelsJson);
            StringBuilder names = new StringBuilder();
            // For example, labels named A and B show as "A , B".
            for (int i = 0; i < labels.size(); i++) {
                if (i > 0) {
                    names.append(" , ");
                }
                names.append(labels.get(i).getName());
            }
            labelText.setText(names.toString());
        }
    }

    /**
     * Each file is recorded as local evidence (type 5 for picked files), given the labels and put
     * in the upload queue; the transfer list then shows the progress.
     */
    private void upload() {
        if (files.isEmpty()) {
            showToast(R.string.file_evidence_upload_tip);
            return;
        }
        // Uploading needs a real-name authenticated account.
        if (!UserAccountUtil.isAuthorized(this)) {
            AuthTipDialogActivity.start(this);
            return;
        }
        // The JSON is built once and shared by every record below.
        String labelsJson = mGson.toJson(labels);
        // The server takes the label ids, e.g. "3,8"; tagJson keeps the labels for display.
        StringBuilder labelIds = new StringBuilder();
        for (int i = 0; i < labels.size(); i++) {
            if (i > 0) {
                labelIds.append(",");
            }
            labelIds.append(labels.get(i).getId());
        }
        List<LocalEvidenceInfo> evidences = new ArrayList<>();
        if (localList != null) {
            // Existing records keep their path, name and type; only their tags change.
            evidences.addAll(localList);
        } else {
            LocalEvidenceInfo.Builder builder = new LocalEvidenceInfo.Builder(this);
            for (FileInfo file : files) {
                // An entry that the builder turns into null is skipped, so fewer records than
                // files may be queued.
                LocalEvidenceInfo info = builder.build(file.getPath(), LocalEvidenceInfo.LOCAL_FILE_TYPE_FILE_UPLOAD);
                if (info != null) {
                    evidences.add(info);
                }
            }
        }
        for (LocalEvidenceInfo info : evidences) {
            // Every record gets the same ids and JSON, then is stored and queued, one record at a
            // time.
            info.setTag(labelIds.toString());
            info.setTagJson(labelsJson);
            mDaoHelper.updateLocalEvidence(info);
            UploadManager.getInstance().addLocalEvidence(info);
        }
        // The screen finishes after opening the transfer list, so Back from the list does not
        // return here.
        TransmissionRecordActivity.start(this);
        finish();
    }

    @Override
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
            LogAndDebounceAspect aspect = LogAndDebounceAspect.aspectOf();
            Object[] args = {this, v, joinPoint};
            aspect.aroundOnClick(new FileEditClickInvoker(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    static final void handleClick(FileEditActivity activity, View v, JoinPoint joinPoint) {
        // Super runs first, so the base class still sees every click.
        activity.super$onClick(v);
        if (v.getId() == R.id.layout_label) {
            // The current labels are passed so AddLabelActivity starts from them. The result
            // returns through REQUEST_LABEL.
            AddLabelActivity.startForResult(activity, activity.labels, REQUEST_LABEL);
        } else if (v.getId() == R.id.tv_upload) {
            activity.upload();
        }
    }

    /**
     * Keep above the static block, or this null initializer would erase the join point.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("FileEditActivity.java", FileEditActivity.class);
        // Describes onClick(View) returning void, for use by makeJP in onClick.
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.veldafen.prirorex.evidence.FileEditActivity", "android.view.View", "v", "", "void"), 160);
    }

    /**
     * Rethrows any Throwable without declaring it. The RuntimeException return type only serves
     * the throw at the call site.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Lets the static handleClick reach the superclass onClick.
     */
    private void super$onClick(View p0) {
        super.onClick(p0);
    }
}
