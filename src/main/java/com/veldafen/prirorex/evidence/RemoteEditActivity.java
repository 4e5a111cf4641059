/*
 * Lets the user edit an uploaded evidence item's name, labels and remark, then hands the edits to
 * the presenter and broadcasts the result. The item arrives as a Parcelable extra. onCreate shows
 * it at once, then asks the presenter for the current record and, for images, a thumbnail; the
 * callbacks showDetail, showImage and onImageLoadFailed refill the screen. Labels are picked in
 * AddLabelActivity and come back through onActivityResult. Saving starts from the menu: save
 * builds comma-joined ids and either uploads or renames then uploads, and onUploadSuccess copies
 * the edits into remoteInfo, posts a RemoteEvidenceEvent and closes. Clicks and menu selections
 * pass through LogAndDebounceAspect before reaching the static handle methods.
 */
package com.veldafen.prirorex.evidence;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.aop.LogAndDebounceAspect;

import com.veldafen.components.bus.EventBus;
import com.veldafen.components.bus.event.RemoteEvidenceEvent;
import com.veldafen.prirorex.PrirorexApplicationLike;
import com.veldafen.prirorex.base.BaseActivity;
import com.veldafen.prirorex.data.LabelInfo;
import com.veldafen.prirorex.data.RemoteEvidenceInfo;
import com.veldafen.prirorex.evidence.contract.EvidenceFileContract;
import com.veldafen.prirorex.evidence.presenter.RemoteEvidencePresenter;
import com.veldafen.prirorex.yeahip.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * <p>
 * 编辑已存证证据的文件名、标签和备注
 */
public class RemoteEditActivity extends BaseActivity<EvidenceFileContract.EvidenceFileView, RemoteEvidencePresenter>
        implements EvidenceFileContract.EvidenceFileView {
    /**
     * Key shared by start, which writes the item, and onCreate, which reads it back.
     */
    private static final String EXTRA_REMOTE_DATA = "remote_data";
    /**
     * onActivityResult accepts a label result only under this code.
     */
    private static final int REQUEST_LABEL = 0x141;
    /**
     * Id of the single save item, matched in handleOptionsItemSelected.
     */
    private static final int MENU_SAVE = Menu.FIRST;

    /**
     * Filled by the Dagger injection in onCreate and used only in onUploadSuccess.
     */
    @Inject
    public EventBus mBus;

    private ImageView imageView;
    private EditText nameEdit;
    private EditText remarkEdit;
    private TextView labelText;
    /**
     * Starts as the intent copy and is replaced when fetchFile's result reaches showDetail; save
     * reads its id, name and evidence numbers.
     */
    private RemoteEvidenceInfo remoteInfo;
    /**
     * The working selection. showDetail and onActivityResult replace the list rather than change
     * it, and save sends its ids.
     */
    private ArrayList<LabelInfo> labels = new ArrayList<>();

    /**
     * The item travels as a Parcelable extra, so the started page gets its own copy, not this
     * object.
     */
    public static void start(Context context, RemoteEvidenceInfo info) {
        Intent intent = new Intent(context, RemoteEditActivity.class);
        intent.putExtra(EXTRA_REMOTE_DATA, info);
        context.startActivity(intent);
    }

    @Override
    public RemoteEvidencePresenter createPresenter() {
        return new RemoteEvidencePresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evidence_edit);
        PrirorexApplicationLike.getDaggerComponent().inject(this);
        remoteInfo = getIntent().getParcelableExtra(EXTRA_REMOTE_DATA);
        // With no item the page closes, and the early return keeps onPostSetContent and the
        // presenter calls from running on a null item.
        if (remoteInfo == null) {
            finish();
            return;
        }
        onPostSetContent();
        showDetail(remoteInfo);
        // The list item may be stale, so the current labels and remark are fetched again.
        presenter.fetchFile(remoteInfo.getId());
        if (remoteInfo.isImage()) {
            // The thumbnail goes into the cache directory, named by id: id 42 gives
            // cacheDir/thumb_42.jpg.
            presenter.fetchFileInfo(remoteInfo.getId(), new File(getCacheDir(), "thumb_" + remoteInfo.getId() + ".jpg").getPath());
        }
    }

    @Override
    protected void onPostSetContent() {
        super.onPostSetContent();
        imageView = findViewById(R.id.iv_evidence);
        nameEdit = findViewById(R.id.et_file_name);
        remarkEdit = findViewById(R.id.et_remark);
        labelText = findViewById(R.id.tv_label);
        // The label row is the only view given this listener, so every click reaches handleClick
        // by way of the aspect.
        findViewById(R.id.layout_label).setOnClickListener(this);
    }

    @Override
    public void showDetail(RemoteEvidenceInfo info) {
        // Runs once with the intent copy and again when fetchFile answers, so the second call
        // overwrites anything typed in the meantime.
        remoteInfo = info;
        nameEdit.setText(info.getName());
        remarkEdit.setText(info.getComment());
        // A new list is made, so later label changes never touch the list held by info.
        labels = new ArrayList<>();
        if (info.getLabels() != null) {
            labels.addAll(info.getLabels());
        }
        showLabels();
    }

    @Override
    public void showImage(File file) {
        // If the file cannot be decoded, decodeFile returns null and the view is shown with no
        // bitmap.
        imageView.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
        imageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onImageLoadFailed() {
        imageView.setVisibility(View.GONE);
    }

    @Override
    public void onUploadSuccess() {
        // The fields are read and trimmed again the same way save does, so the broadcast item
        // matches what was sent unless the fields changed during the upload.
        remoteInfo.setName(nameEdit.getText().toString().trim());
        remoteInfo.setLabels(labels);
        remoteInfo.setComment(remarkEdit.getText().toString().trim());
        // The remote lists update the row in place.
        mBus.post(new RemoteEvidenceEvent(remoteInfo));
        showToast(R.string.evidence_save_success);
        finish();
    }

    /**
     * Shows label names joined with " , ", e.g. labels A and B give "A , B"; an empty list clears
     * the text.
     */
    private void showLabels() {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < labels.size(); i++) {
            if (i > 0) {
                names.append(" , ");
            }
            names.append(labels.get(i).getName());
        }
        labelText.setText(names.toString());
    }

    /**
     * Ids joined by commas, e.g. labels 3 and 8 give "3,8".
     */
    private static String join(List<String> values) {
        // An empty list yields an empty string, so an item with no labels sends "" rather than
        // null.
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < values.size(); i++) {
            if (i > 0) {
                text.append(",");
            }
            text.append(values.get(i));
        }
        return text.toString();
    }

    private void save() {
        String name = nameEdit.getText().toString().trim();
        // A name that is blank after trimming stops the save with a toast; nothing reaches the
        // presenter.
        if (TextUtils.isEmpty(name)) {
            showToast(R.string.input_hash_evidence_file_name);
            return;
        }
        List<String> labelIds = new ArrayList<>();
        for (LabelInfo label : labels) {
            labelIds.add(label.getId());
        }
        // Evidence numbers are sent back unchanged.
        List<String> evidenceNos = remoteInfo.getEvidenceNos();
        // Missing evidence numbers stay null instead of becoming "", e.g. ["A1","B2"] gives
        // "A1,B2".
        String nos = evidenceNos == null ? null : join(evidenceNos);
        String remark = remarkEdit.getText().toString().trim();
        // A new name is saved first (rename.json), then labels and remark.
        if (name.equals(remoteInfo.getName())) {
            presenter.uploadEvidence(remoteInfo.getId(), join(labelIds), remark, nos);
        } else {
            presenter.renameAndUploadEvidence(remoteInfo.getId(), name, join(labelIds), remark, nos);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or any other request code leaves the current labels as they were.
        if (requestCode == REQUEST_LABEL && resultCode == RESULT_OK && data != null) {
            ArrayList<LabelInfo> chosen = data.getParcelableArrayListExtra(AddLabelActivity.EXTRA_LABELS);
            // A result without a label list clears the selection, and the new list is shown at
            // once.
            labels = chosen == null ? new ArrayList<LabelInfo>() : chosen;
            showLabels();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // SHOW_AS_ACTION_ALWAYS keeps the confirm item on the toolbar, not in the overflow menu.
        menu.add(Menu.NONE, MENU_SAVE, Menu.NONE, R.string.confirm).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onClick(View v) {
        try {
            // Builds a join point for this call and passes a closure to the aspect's around
            // advice, which leads to handleClick.
            JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
            LogAndDebounceAspect aspect = LogAndDebounceAspect.aspectOf();
            Object[] args = {this, v, joinPoint};
            aspect.aroundOnClick(new RemoteEditClickInvoker(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            // rethrow$ lets any Throwable from the advice escape without a throws clause.
            throw rethrow$(undeclared$);
        }
    }

    static final void handleClick(RemoteEditActivity activity, View v, JoinPoint joinPoint) {
        // The base class handles the click first; after that only the label row opens the picker,
        // seeded with the current labels.
        activity.super$onClick(v);
        if (v.getId() == R.id.layout_label) {
            AddLabelActivity.startForResult(activity, activity.labels, REQUEST_LABEL);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            JoinPoint joinPoint = Factory.makeJP(optionsItemJoinPoint, this, this, item);
            LogAndDebounceAspect aspect = LogAndDebounceAspect.aspectOf();
            Object[] args = {this, item, joinPoint};
            return Conversions.booleanValue(aspect.aroundOptionsItemSelected(new RemoteEditMenuInvoker(args).linkClosureAndJoinPoint(69648)));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    static final boolean handleOptionsItemSelected(RemoteEditActivity activity, MenuItem item, JoinPoint joinPoint) {
        // The save item is consumed here; every other item falls through to the base class.
        if (item.getItemId() == MENU_SAVE) {
            activity.save();
            return true;
        }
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
     * Builds the static join point parts for onOptionsItemSelected and onClick that the two
     * wrapper methods hand to the aspect.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("RemoteEditActivity.java", RemoteEditActivity.class);
        optionsItemJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onOptionsItemSelected", "com.veldafen.prirorex.evidence.RemoteEditActivity", "android.view.MenuItem", "item", "", "boolean"), 200);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.veldafen.prirorex.evidence.RemoteEditActivity", "android.view.View", "v", "", "void"), 180);
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The generic cast always throws, so the RuntimeException return type only lets callers
        // write "throw rethrow$(...)".
        throw (T) thrown;
    }

    /**
     * Static handlers cannot use super, so these wrappers reach the superclass
     * onOptionsItemSelected and onClick for them.
     */
    private boolean super$onOptionsItemSelected(MenuItem p0) {
        return super.onOptionsItemSelected(p0);
    }

    private void super$onClick(View p0) {
        super.onClick(p0);
    }
}
