/*
 * Lets the user enter a file code, pick a file through the system content chooser, and submit both
 * to FileHashPresenter. The picked Uri is resolved to a path in onActivityResult and kept only if
 * that file exists. submitFileCheck re-validates code, path, file and network before calling the
 * presenter. showLoading disables the check button, and showResult re-enables it and opens
 * CheckResultActivity in file-check mode.
 */
package com.veldafen.prirorex.hashcheck.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.aop.DebounceExempt;

import com.veldafen.prirorex.base.BaseToolbarFragment;
import com.veldafen.prirorex.data.AdditionalInfo;
import com.veldafen.prirorex.hashcheck.CheckResultActivity;
import com.veldafen.prirorex.hashcheck.contract.FileCheckContract;
import com.veldafen.prirorex.hashcheck.file.FileHashPresenter;
import com.veldafen.prirorex.yeahip.R;

import java.io.File;
import java.util.List;

import me.ralledor.fury.utils.FileUtils;
import me.ralledor.fury.utils.NetworkUtils;

public class FileCheckFragment extends BaseToolbarFragment<FileCheckContract.FileCheckView, FileCheckContract.FileCheckPresenter>
        implements FileCheckContract.FileCheckView {
    /**
     * Tags the chooser request so onActivityResult handles only its own result.
     */
    private final static int requestCodeFile = 0x120;
    private EditText codeInput;
    private TextView selectFileText;
    private Button checkButton;
    /**
     * Set only by showSelectedFile, and only for an existing file; null until then.
     */
    private String selectedFilePath;

    /**
     * A path whose file does not exist leaves the previous selection and label unchanged.
     */
    private void showSelectedFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            selectedFilePath = path;
            selectFileText.setText(String.format(getString(R.string.selected_format), file.getName()));
        }
    }

    public static FileCheckFragment newInstance() {
        return new FileCheckFragment();
    }

    /**
     * 提交文件核验请求
     */
    private void submitFileCheck() {
        // Trimmed, so a code made only of spaces counts as empty.
        String fileCode = codeInput.getText().toString().trim();
        // Checks run in the order code, selected path, file existence, network; the first one that
        // fails shows its toast and returns before the presenter is called.
        if (TextUtils.isEmpty(fileCode)) {
            showToast(R.string.file_code_empty_tip);
            return;
        }
        if (TextUtils.isEmpty(selectedFilePath)) {
            showToast(R.string.select_file_empty_tip);
            return;
        }
        // Checked again because the file can be removed between picking and submitting.
        File file = new File(selectedFilePath);
        if (!file.exists()) {
            showToast(R.string.file_no_found);
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            showToast(R.string.network_error);
            return;
        }
        presenter.checkFile(fileCode, file);
    }

    private void selectFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Any MIME type, limited to openable content.
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, requestCodeFile);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_file_check, null);
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    public FileCheckContract.FileCheckPresenter createPresenter() {
        return new FileHashPresenter();
    }

    @Override
    public void showResult(List<AdditionalInfo> list) {
        // Undoes the disable done in showLoading so the user can check again after returning.
        checkButton.setEnabled(true);
        CheckResultActivity.start(getContext(), list, true);
    }

    @Override
    public void showLoading() {
        showLoading(getString(R.string.checking));
        checkButton.setEnabled(false);
    }

    @Override
    protected void initViews(android.view.View view, @android.support.annotation.Nullable Bundle savedInstanceState) {
        codeInput = (EditText) view.findViewById(R.id.et_file_code);
        selectFileText = (TextView) view.findViewById(R.id.tv_select_file);
        selectFileText.setOnClickListener(this);
        checkButton = (Button) view.findViewById(R.id.tv_check);
        checkButton.setOnClickListener(this);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == requestCodeFile && data != null) {
            try {
                Uri uri = data.getData();
                // 得到文件路径
                String path = FileUtils.getPath2(getContext(), uri);
                showSelectedFile(path);
            } catch (Exception e) {
                e.printStackTrace();
                showSelectedFile(data.getData().getPath().replace("/root/", "/"));
            }
        }
    }

    @DebounceExempt(ids = R.id.tv_check)
    @Override
    public void onClick(View v) {
        // The base handler runs first; then tv_select_file opens the chooser and tv_check submits.
        super.onClick(v);
        int vId = v.getId();
        if (vId == R.id.tv_select_file) {
            selectFile();
        } else if (vId == R.id.tv_check) {
            submitFileCheck();
        }
    }
}
