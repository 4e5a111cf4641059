/*
 * Form for saving a hash evidence record from a typed file name, a typed hash and a chosen
 * algorithm, with no file picking. Clicks pass through LogAndDebounceAspect by way of
 * HashInputClickAction into handleClick. handleClick either opens the algorithm chooser or checks
 * the form and sends it with presenter.renameFile. The hashType set by the chooser (3 for SHA-256,
 * 4 for SHA-512) drives the hash length check, and setProgressVisible(true) clears the form after
 * a save. The tip's guide link goes through HashInputGuideSpan.
 */
package com.veldafen.prirorex.evidence.downloadrecord;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.aop.DebounceExempt;
import app.aop.LogAndDebounceAspect;
import app.utils.TipUtils;

import com.veldafen.prirorex.base.BaseToolbarFragment;
import com.veldafen.prirorex.evidence.contract.FileActionContract;
import com.veldafen.prirorex.evidence.presenter.HashUploadPresenter;
import com.veldafen.prirorex.h5.PrirorexWebViewActivity;
import com.veldafen.prirorex.yeahip.R;

import lib.support.kit.ui.dialog.ChoiceDialog;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;

public class HashInputFragment extends BaseToolbarFragment<FileActionContract.FileActionView, FileActionContract.FileActionPresenter> implements FileActionContract.FileActionView {

    /**
     * Set once in the static initializer and shared by every click on every instance.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;

    private EditText fileNameInput, hashCodeInput;
    private TextView algorithmView, uploadButton;

    /**
     * Labels built on the first dialog open; list position 0 means hashType 3 and position 1 means
     * hashType 4.
     */
    private ArrayList<String> algorithms;
    private ChoiceDialog algorithmDialog;
    /**
     * Starts at 3 to match the SHA-256 label set in initViews.
     */
    private int hashType = 3;

    static {
        initJoinPoints();
    }

    public static HashInputFragment newInstance() {
        return new HashInputFragment();
    }

    // Builds the static join point handed to the click aspect for onClick
    private static void initJoinPoints() {
        Factory factory = new Factory("HashInputFragment.java", HashInputFragment.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.veldafen.prirorex.evidence.fragment.HashInputFragment", "android.view.View", "v",
                        "", "void"), 81);
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_hash_input, null);
    }

    @Override
    public FileActionContract.FileActionPresenter createPresenter() {
        return new HashUploadPresenter();
    }

    @Override
    protected void initViews(View root, @Nullable Bundle savedInstanceState) {
        fileNameInput = root.findViewById(R.id.et_file_name);
        hashCodeInput = root.findViewById(R.id.et_hash_code);
        algorithmView = root.findViewById(R.id.tv_hash_algorithm);
        uploadButton = root.findViewById(R.id.tv_upload);

        TextView tipView = root.findViewById(R.id.tv_tip);
        TipUtils.bindTip(getContext(), tipView, getString(R.string.hash_upload_tip), new HashInputGuideSpan(this));

        algorithmView.setText("SHA-256");

        // Only the algorithm row and the upload button send clicks here.
        root.findViewById(R.id.layout_hash_algorithm).setOnClickListener(this);
        uploadButton.setOnClickListener(this);
    }

    // Runs handleClick through the click aspect
    @DebounceExempt(ids = {R.id.layout_hash_algorithm, R.id.tv_upload})
    @Override
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            LogAndDebounceAspect aspect = LogAndDebounceAspect.aspectOf();
            // Kept in the order HashInputClickAction reads: fragment, view, then join point.
            Object[] state = {this, v, joinPoint};
            aspect.aroundOnClick(new HashInputClickAction(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Throwables from the aspect or handler leave unchanged.
            throw rethrow(throwable);
        }
    }

    /**
     * Base class click handling runs first. An id other than the algorithm row or upload does
     * nothing more.
     */
    static final void handleClick(HashInputFragment fragment, View v, JoinPoint joinPoint) {
        fragment.superOnClick(v);
        int id = v.getId();
        if (id == R.id.layout_hash_algorithm) {
            fragment.showAlgorithmDialog();
        } else if (id == R.id.tv_upload) {
            fragment.submitHashInput();
        }
    }

    private void showAlgorithmDialog() {
        if (algorithms == null) {
            algorithms = new ArrayList<>();
            algorithms.add("SHA-256");
            algorithms.add("SHA-512");
        }
        // A new dialog on every open, stored so onDetach can dismiss it.
        algorithmDialog = new ChoiceDialog(getContext());
        algorithmDialog.setTitle(getString(R.string.select_hash_algorithm));
        algorithmDialog
                .setItems(algorithms)
                .cancelable(false)
                .setOnChoiceListener(position -> {
                    // Choosing only updates hashType and the label. Nothing is sent until upload
                    // is tapped.
                    if (position == 0) {
                        hashType = 3;
                    } else if (position == 1) {
                        hashType = 4;
                    }
                    algorithmView.setText(algorithms.get(position));
                })
                .show();
        algorithmDialog.setOnCancelListener(dialog -> algorithmDialog.dismiss());
    }

    private void submitHashInput() {
        // Disabled for the checks and the send. Each early return enables it again, and after a
        // send only setProgressVisible does.
        uploadButton.setEnabled(false);
        String filename = fileNameInput.getText().toString().trim();
        String content = hashCodeInput.getText().toString().trim();

        if (TextUtils.isEmpty(filename)) {
            showToast(R.string.input_hash_evidence_file_name);
            uploadButton.setEnabled(true);
            return;
        }

        // Measured after trimming: 200 characters pass, 201 fail.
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

        // A SHA-256 hash must be 64 characters and a SHA-512 one 128. For example, 128 characters
        // with type 3 chosen fails here.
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

        // Sends the trimmed name, the trimmed hash and the current hashType; the button stays
        // disabled until setProgressVisible is called.
        presenter.renameFile(filename, content, hashType);
    }

    @Override
    public void showWarning(String msg) {
        // A non-empty message opens in the in-app web view as its address; an empty one is
        // ignored.
        if (!TextUtils.isEmpty(msg)) {
            PrirorexWebViewActivity.launch(getContext(), msg);
        }
    }

    @Override
    public void setProgressVisible(boolean show) {
        // True marks a finished save. It clears both inputs and resets hashType and its label to
        // SHA-256 together. The button is enabled again whether the flag is true or false.
        if (show) {
            showToast(R.string.evidence_save_success);
            fileNameInput.setText("");
            hashCodeInput.setText("");
            hashType = 3;
            algorithmView.setText("SHA-256");
        }
        uploadButton.setEnabled(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dismisses the most recent dialog so it does not stay open after detach.
        if (algorithmDialog != null) {
            algorithmDialog.dismiss();
        }
    }

    // Throws any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Control never returns; the return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }

    /**
     * Gives the static handleClick access to the base class onClick.
     */
    private void superOnClick(View v) {
        super.onClick(v);
    }

}
