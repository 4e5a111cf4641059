/*
 * Lets the user pick a file, get its hash computed and then save a hash evidence record made of a
 * file name, the hash text and an algorithm. The system content chooser returns to
 * onActivityResult, which resolves a path. openFile stores that path and asks the presenter to
 * hash it, and showMessage writes the hash text it is given into the hash field. Changing the
 * algorithm hashes a selected file again. submitHashUpload checks the fields and sends them with
 * presenter.transferFile, and setBusy(true) then clears the form. Clicks pass through
 * LogAndDebounceAspect by way of HashUploadClickAction before they reach handleClick.
 */
package com.veldafen.prirorex.evidence.downloadrecord;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.aop.DebounceExempt;
import app.aop.LogAndDebounceAspect;
import app.utils.TipUtils;

import com.veldafen.prirorex.base.BaseToolbarFragment;
import com.veldafen.prirorex.evidence.contract.FileOperationContract;
import com.veldafen.prirorex.evidence.presenter.HashPresenter;
import com.veldafen.prirorex.h5.PrirorexWebViewActivity;
import com.veldafen.prirorex.yeahip.R;

import lib.support.kit.ui.dialog.ChoiceDialog;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import me.ralledor.fury.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;

public class HashFileUploadFragment extends BaseToolbarFragment<FileOperationContract.FileOperationView, FileOperationContract.FileOperationPresenter> implements FileOperationContract.FileOperationView {

    /**
     * Ties the chooser result in onActivityResult back to the request made in pickFile.
     */
    private static final int REQUEST_CODE_PICK_FILE = 257;
    private static JoinPoint.StaticPart onClickStaticPart = null;

    private TextView fileNameView, hashCodeView, algorithmView, uploadButton, chooseFileButton;

    /**
     * Algorithm labels, built the first time the dialog opens. A label's list position decides
     * hashType.
     */
    private ArrayList<String> algorithms;
    private ChoiceDialog algorithmDialog;
    /**
     * Algorithm code sent with each hash and upload request: 3 goes with SHA-256 (64-character
     * hash) and 4 with SHA-512 (128-character hash). It starts at 3 to match the label set in
     * initViews.
     */
    private int hashType = 3;

    /**
     * Null until a file is opened and again after a save. The chooser callback reads it to hash
     * the same file again when the algorithm changes.
     */
    private String selectedFilePath;

    static {
        initJoinPoints();
    }

    public static HashFileUploadFragment newInstance() {
        return new HashFileUploadFragment();
    }

    // Builds the static join point handed to the click aspect for onClick
    private static void initJoinPoints() {
        Factory factory = new Factory("HashFileUploadFragment.java", HashFileUploadFragment.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.veldafen.prirorex.evidence.fragment.HashFileUploadFragment", "android.view.View",
                        "v", "", "void"), 99);
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_hash_file_upload, null);
    }

    @Override
    public FileOperationContract.FileOperationPresenter createPresenter() {
        return new HashPresenter();
    }

    @Override
    protected void initViews(View root, @Nullable Bundle savedInstanceState) {
        fileNameView = root.findViewById(R.id.et_file_name);
        hashCodeView = root.findViewById(R.id.et_hash_code);
        algorithmView = root.findViewById(R.id.tv_hash_algorithm);
        uploadButton = root.findViewById(R.id.tv_upload);
        chooseFileButton = root.findViewById(R.id.tv_choose_file);

        TextView tipView = root.findViewById(R.id.tv_tip);
        TipUtils.bindTip(getContext(), tipView, getString(R.string.hash_upload_tip), new HashUploadGuideSpan(this));

        // This default label must agree with the starting hashType of 3.
        algorithmView.setText("SHA-256");

        // Only these three views send clicks to this fragment; handleClick ignores any other id.
        root.findViewById(R.id.layout_hash_algorithm).setOnClickListener(this);
        uploadButton.setOnClickListener(this);
        chooseFileButton.setOnClickListener(this);
    }

    // Runs handleClick through the click aspect
    @DebounceExempt(ids = {R.id.layout_hash_algorithm, R.id.tv_upload, R.id.tv_choose_file})
    @Override
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            LogAndDebounceAspect aspect = LogAndDebounceAspect.aspectOf();
            // Index 0 is the fragment, 1 the view and 2 the join point, the order
            // HashUploadClickAction reads.
            Object[] state = {this, v, joinPoint};
            aspect.aroundOnClick(new HashUploadClickAction(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Whatever the aspect or handleClick throws passes through unchanged.
            throw rethrow(throwable);
        }
    }

    /**
     * Runs the base class click handling first, then routes by id. The algorithm row opens the
     * chooser, upload checks the form and sends it, and choose file opens the system picker.
     */
    static final void handleClick(HashFileUploadFragment fragment, View v, JoinPoint joinPoint) {
        fragment.superOnClick(v);
        int id = v.getId();
        if (id == R.id.layout_hash_algorithm) {
            fragment.showAlgorithmDialog();
        } else if (id == R.id.tv_upload) {
            fragment.submitHashUpload();
        } else if (id == R.id.tv_choose_file) {
            fragment.pickFile();
        }
    }

    private void pickFile() {
        Intent getMediaIntent = new Intent(Intent.ACTION_GET_CONTENT);
        getMediaIntent.setType("*/*");
        getMediaIntent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(getMediaIntent, REQUEST_CODE_PICK_FILE);
    }

    private void showAlgorithmDialog() {
        // The labels are created once, and their order must match the position-to-hashType mapping
        // in the listener.
        if (algorithms == null) {
            algorithms = new ArrayList<>();
            algorithms.add("SHA-256");
            algorithms.add("SHA-512");
        }
        // A new dialog is built on every open and stored, so onDetach dismisses the latest one.
        algorithmDialog = new ChoiceDialog(getContext());
        algorithmDialog.setTitle(getString(R.string.select_hash_algorithm));
        algorithmDialog
                .setItems(algorithms)
                .cancelable(false)
                .setOnChoiceListener(position -> {
                    // Position 0 gives 3 and position 1 gives 4. The list holds only these two.
                    int operateType = 3;
                    if (position == 0) {
                        operateType = 3;
                    } else if (position == 1) {
                        operateType = 4;
                    }
                    algorithmView.setText(algorithms.get(position));
                    // Hashes again only when the algorithm really changes. Picking SHA-512 while
                    // on SHA-256 with a file selected sends submitFile(path, 4); picking the
                    // current algorithm sends nothing.
                    if (hashType != operateType) {
                        hashType = operateType;
                        if (!TextUtils.isEmpty(selectedFilePath)) {
                            presenter.submitFile(selectedFilePath, hashType);
                        }
                    }
                })
                .show();
        algorithmDialog.setOnCancelListener(dialog -> algorithmDialog.dismiss());
    }

    private void submitHashUpload() {
        // Disabled first so taps can't repeat during the checks and the send. Each early return
        // enables it again; after a send it stays disabled until setBusy is called.
        uploadButton.setEnabled(false);
        String filename = fileNameView.getText().toString().trim();
        String content = hashCodeView.getText().toString().trim();

        if (TextUtils.isEmpty(filename)) {
            showToast(R.string.hash_evidence_add_file);
            uploadButton.setEnabled(true);
            return;
        }

        // Length is measured after trimming, so a name of 201 characters is rejected.
        if (filename.length() > 200) {
            showToast(R.string.edit_file_name_over_length_limit);
            uploadButton.setEnabled(true);
            return;
        }

        if (TextUtils.isEmpty(content)) {
            showToast(R.string.input_hash_evidence_hash_code);
            uploadButton.setEnabled(true);
            return;
        }

        // The hash length must fit the algorithm: 64 characters for type 3 and 128 for type 4. A
        // 64-character hash with SHA-512 chosen is rejected. Only the length is checked here.
        if (hashType == 3 && content.length() != 64) {
            showToast(R.string.input_correct_hash_evidence_hash_code);
            uploadButton.setEnabled(true);
            return;
        }

        if (hashType == 4 && content.length() != 128) {
            showToast(R.string.input_correct_hash_evidence_hash_code);
            uploadButton.setEnabled(true);
            return;
        }

        // The upload button stays disabled until the presenter calls setBusy.
        presenter.transferFile(filename, content, hashType);
    }

    @Override
    public void showError(String msg) {
        // A non-empty message is opened in the in-app web view as its address; an empty one is
        // ignored.
        if (!TextUtils.isEmpty(msg)) {
            PrirorexWebViewActivity.launch(getContext(), msg);
        }
    }

    @Override
    public void setBusy(boolean show) {
        // True marks a finished save. It shows success, clears both fields and the selected path,
        // and resets hashType and its label together to SHA-256. The upload button is enabled
        // again whether the flag is true or false.
        if (show) {
            showToast(R.string.evidence_save_success);
            fileNameView.setText("");
            hashCodeView.setText("");
            selectedFilePath = null;
            hashType = 3;
            algorithmView.setText("SHA-256");
        }
        uploadButton.setEnabled(true);
    }

    @Override
    public void showMessage(String msg) {
        // An empty result shows a failure toast; any other text fills the hash field so it can be
        // uploaded.
        if (TextUtils.isEmpty(msg)) {
            showToast(R.string.count_hash_fail);
        } else {
            hashCodeView.setText(msg);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dismisses the last dialog shown, so it does not stay open after the fragment detaches.
        if (algorithmDialog != null) {
            algorithmDialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, other request codes and a null intent are all ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_PICK_FILE && data != null) {
                try {
                    // Resolves the returned Uri to a file path. A size of 0 or less shows a toast
                    // instead of hashing.
                    String path = FileUtils.getPath2(getContext(), data.getData());
                    long size = FileUtils.getFileSize(path);
                    if (size > 0) {
                        openFile(path);
                    } else {
                        showToast(R.string.hash_evidence_empty_file);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // If resolving fails, this falls back to the Uri's raw path with "/root/"
                    // replaced by "/". For example, "/root/sdcard/a.txt" becomes "/sdcard/a.txt".
                    // openFile then checks that the file exists.
                    String path = data.getData().getPath().replace("/root/", "/");
                    openFile(path);
                }
            }
        }
    }

    private void openFile(String path) {
        File file = new File(path);
        // A path that does not exist is ignored without a message, and the earlier selection stays
        // in place.
        if (file.exists()) {
            selectedFilePath = path;
            fileNameView.setText(file.getName());
            presenter.submitFile(selectedFilePath, hashType);
        }
    }

    // Throws any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The return type exists so callers can write throw rethrow(...); control never comes back
        // from here.
        throw (T) thrown;
    }

    /**
     * Lets the static handleClick reach the base class onClick, which a static method cannot call
     * through super.
     */
    private void superOnClick(View v) {
        super.onClick(v);
    }

}
