/*
 * Edits the name, labels and remark of one item before it is stored: a LocalEvidenceInfo or a
 * WebTaskInfo, whichever extra is present. onPostSetContent fills the form, AddLabelActivity
 * results replace the labels, and the upload menu item runs save. save checks the name and the
 * account. It then either updates, broadcasts and queues the local record, or sends the web task's
 * fields through MainApi.createFileWebTask and posts WebTaskRemoveEvent on success. Clicks and
 * menu events go to LogAndDebounceAspect with closures over the static handlers' arguments.
 */
package com.veldafen.prirorex.evidence;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.aop.LogAndDebounceAspect;
import app.media.util.UserAccountUtil;
import app.storage.TransferRecordStore;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veldafen.components.bus.EventBus;
import com.veldafen.components.bus.event.LocalEvidenceEvent;
import com.veldafen.components.bus.event.WebTaskRemoveEvent;
import com.veldafen.network.ApiClientManager;
import com.veldafen.network.UploadManager;
import com.veldafen.network.api.MainApi;
import com.veldafen.network.subscriber.ConnectivitySubscriber;
import com.veldafen.prirorex.PrirorexApplicationLike;
import com.veldafen.prirorex.base.BaseActivity;
import com.veldafen.prirorex.base.mvp.BasePresenter;
import com.veldafen.prirorex.data.LabelInfo;
import com.veldafen.prirorex.data.WebTaskInfo;
import com.veldafen.prirorex.data.dao.LocalEvidenceInfo;
import com.veldafen.prirorex.yeahip.R;

import me.ralledor.fury.utils.RxTransformers;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * <p>
 * 上传前编辑证据：名称、标签、备注。本地证据编辑后加入上传队列；网页任务编辑后保存为网页证据
 */
public class LocalEditActivity extends BaseActivity {
    private static final String EXTRA_LOCAL_DATA = "local_data";
    private static final String EXTRA_WEB_TASK = "web_task";
    /**
     * Request code for AddLabelActivity; results with any other code are ignored.
     */
    private static final int REQUEST_LABEL = 0x140;
    /**
     * The id of the only menu item added here, compared in the options handler.
     */
    private static final int MENU_UPLOAD = Menu.FIRST;

    /**
     * The injected fields are set only by the inject call in onCreate.
     */
    @Inject
    public Gson mGson;
    @Inject
    public TransferRecordStore mDaoHelper;
    @Inject
    public EventBus mBus;

    private EditText nameEdit;
    private EditText remarkEdit;
    private TextView labelText;
    /**
     * Exactly one of these is set, from the extra the screen was started with.
     */
    private LocalEvidenceInfo localInfo;
    private WebTaskInfo webTask;
    /**
     * Filled from tagJson for local evidence, or replaced by label results. Both save paths build
     * their ids from it.
     */
    private ArrayList<LabelInfo> labels = new ArrayList<>();

    public static void startForLocal(Context context, LocalEvidenceInfo info) {
        Intent intent = new Intent(context, LocalEditActivity.class);
        intent.putExtra(EXTRA_LOCAL_DATA, info);
        context.startActivity(intent);
    }

    public static void startForWeb(Context context, WebTaskInfo info) {
        Intent intent = new Intent(context, LocalEditActivity.class);
        intent.putExtra(EXTRA_WEB_TASK, info);
        context.startActivity(intent);
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evidence_edit);
        PrirorexApplicationLike.getDaggerComponent().inject(this);
        // Both extras are read. If both are present, localInfo wins in every branch below.
        localInfo = getIntent().getParcelableExtra(EXTRA_LOCAL_DATA);
        webTask = getIntent().getParcelableExtra(EXTRA_WEB_TASK);
        // With neither extra the screen closes at once, and onPostSetContent is never called.
        if (localInfo == null && webTask == null) {
            finish();
            return;
        }
        onPostSetContent();
    }

    @Override
    protected void onPostSetContent() {
        super.onPostSetContent();
        nameEdit = findViewById(R.id.et_file_name);
        remarkEdit = findViewById(R.id.et_remark);
        labelText = findViewById(R.id.tv_label);
        findViewById(R.id.layout_label).setOnClickListener(this);

        if (localInfo != null) {
            nameEdit.setText(localInfo.getFileName());
            remarkEdit.setText(localInfo.getComment());
            // tagJson holds the labels as a JSON array of LabelInfo.
            if (!TextUtils.isEmpty(localInfo.getTagJson())) {
                // The TypeToken keeps the generic list type, so Gson builds LabelInfo elements.
                List<LabelInfo> saved = mGson.fromJson(localInfo.getTagJson(), new TypeToken<List<LabelInfo>>() {
                }.getType());
                // A JSON null parses to null and adds no labels.
                if (saved != null) {
                    labels.addAll(saved);
                }
            }
        } else {
            // A task without a page title is named after its URL.
            nameEdit.setText(TextUtils.isEmpty(webTask.getTitle()) ? webTask.getUrl() : webTask.getTitle());
        }
        showLabels();
    }

    private void showLabels() {
        StringBuilder names = new StringBuilder();
        // For example, labels A and B show as "A , B". An empty list clears the text.
        for (int i = 0; i < labels.size(); i++) {
            if (i > 0) {
                names.append(" , ");
            }
            names.append(labels.get(i).getName());
        }
        labelText.setText(names.toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LABEL && resultCode == RESULT_OK && data != null) {
            ArrayList<LabelInfo> chosen = data.getParcelableArrayListExtra(AddLabelActivity.EXTRA_LABELS);
            // A null list means no labels, not the old ones.
            labels = chosen == null ? new ArrayList<LabelInfo>() : chosen;
            showLabels();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // SHOW_AS_ACTION_ALWAYS keeps the upload entry in the toolbar, never in the overflow.
        menu.add(Menu.NONE, MENU_UPLOAD, Menu.NONE, R.string.menu_upload).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Checks the name, then saves: a local evidence goes to the upload queue with its new name,
     * labels and remark; a web task is saved on the server as web evidence.
     */
    private void save() {
        // The name is trimmed before the checks, so a name of only spaces counts as empty.
        String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast(R.string.input_hash_evidence_file_name);
            return;
        }
        // Counted in chars: 200 passes, 201 is rejected.
        if (name.length() > 200) {
            showToast(R.string.edit_file_name_over_length_limit);
            return;
        }
        // Uploading needs a real-name authenticated account.
        if (!UserAccountUtil.isAuthorized(this)) {
            AuthTipDialogActivity.start(this);
            return;
        }
        String remark = remarkEdit.getText().toString().trim();
        if (localInfo != null) {
            localInfo.setFileName(name);
            localInfo.setComment(remark);
            // tag carries the label ids the server takes, tagJson the labels for display.
            localInfo.setTag(labelIds());
            localInfo.setTagJson(mGson.toJson(labels));
            // The record is stored first, then broadcast on the bus, then queued for upload.
            mDaoHelper.updateLocalEvidence(localInfo);
            mBus.post(new LocalEvidenceEvent(localInfo));
            UploadManager.getInstance().addLocalEvidence(localInfo);
            TransmissionRecordActivity.start(this);
            finish();
        } else {
            saveWebTask(name, remark);
        }
    }

    private void saveWebTask(String name, String remark) {
        // The request body, keyed by the names the server expects.
        Map<String, Object> map = new HashMap<>();
        map.put("id", webTask.getId());
        map.put("name", name);
        // An empty remark and an empty label list are left out of the body, not sent as empty
        // values.
        if (!TextUtils.isEmpty(remark)) {
            map.put("comment", remark);
        }
        if (!labels.isEmpty()) {
            map.put("labels", labelIds());
        }
        // Both callbacks below call hideLoading, so the indicator always ends.
        showLoading();
        ApiClientManager.getInstance(this).createService(MainApi.class).createFileWebTask(map)
                .compose(RxTransformers.mainThreadTransformer())
                .subscribeWith(new ConnectivitySubscriber<Object>(this) {
                    @Override
                    public void onNext(Object o) {
                        hideLoading();
                        // The task list marks the task as saved (status 5).
                        mBus.post(new WebTaskRemoveEvent(webTask));
                        showToast(R.string.evidence_save_success);
                        finish();
                    }

                    @Override
                    public void onErrorFinished(boolean toasted, Throwable e) {
                        // toasted tells whether the base class already showed a message. Only when
                        // it did not is evidence_save_fail shown, and the screen stays open for
                        // another try.
                        super.onErrorFinished(toasted, e);
                        hideLoading();
                        if (!toasted) {
                            showToast(R.string.evidence_save_fail);
                        }
                    }
                });
    }

    /**
     * Label ids joined by commas, e.g. "3,8".
     */
    private String labelIds() {
        StringBuilder ids = new StringBuilder();
        // An empty label list gives an empty string.
        for (int i = 0; i < labels.size(); i++) {
            if (i > 0) {
                ids.append(",");
            }
            ids.append(labels.get(i).getId());
        }
        return ids.toString();
    }

    @Override
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
            LogAndDebounceAspect aspect = LogAndDebounceAspect.aspectOf();
            Object[] args = {this, v, joinPoint};
            aspect.aroundOnClick(new LocalEditClickHandler(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    static final void _onClick_aroundBody0(LocalEditActivity activity, View v, JoinPoint joinPoint) {
        // Super runs first, so the base class still sees every click.
        activity.super$onClick(v);
        if (v.getId() == R.id.layout_label) {
            // The current labels are passed so AddLabelActivity starts from them.
            AddLabelActivity.startForResult(activity, activity.labels, REQUEST_LABEL);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            JoinPoint joinPoint = Factory.makeJP(optionsItemJoinPoint, this, this, item);
            LogAndDebounceAspect aspect = LogAndDebounceAspect.aspectOf();
            Object[] args = {this, item, joinPoint};
            return Conversions.booleanValue(aspect.aroundOptionsItemSelected(new LocalEditOptionsHandler(args).linkClosureAndJoinPoint(69648)));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    static final boolean _onOptionsItemSelected_aroundBody2(LocalEditActivity activity, MenuItem item, JoinPoint joinPoint) {
        if (item.getItemId() == MENU_UPLOAD) {
            activity.save();
            // Returns true without calling super, so the upload item is fully handled here.
            return true;
        }
        // Every other item is left to the base class.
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

    /**
     * Builds the static descriptions of onOptionsItemSelected and onClick, which makeJP uses on
     * each call.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("LocalEditActivity.java", LocalEditActivity.class);
        optionsItemJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onOptionsItemSelected", "com.veldafen.prirorex.evidence.LocalEditActivity", "android.view.MenuItem", "item", "", "boolean"), 250);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.veldafen.prirorex.evidence.LocalEditActivity", "android.view.View", "v", "", "void"), 230);
    }

    /**
     * Rethrows any Throwable without declaring it; the return type only serves the throw at the
     * call site.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Lets the static handlers reach the superclass methods, which a static method cannot call
     * with super.
     */
    private boolean super$onOptionsItemSelected(MenuItem p0) {
        return super.onOptionsItemSelected(p0);
    }

    private void super$onClick(View p0) {
        super.onClick(p0);
    }
}
