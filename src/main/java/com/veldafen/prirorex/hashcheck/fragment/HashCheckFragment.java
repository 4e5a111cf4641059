/*
 * Takes a hash string from an input field and, after checking that it is non-empty and the network
 * is up, sends it to StringHashPresenter. The result list is handed to CheckResultActivity in
 * hash-check mode. Unlike the file page, there is no loading state and no button disabling.
 */
package com.veldafen.prirorex.hashcheck.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.aop.DebounceExempt;

import com.veldafen.prirorex.base.BaseToolbarFragment;
import com.veldafen.prirorex.data.AdditionalInfo;
import com.veldafen.prirorex.hashcheck.CheckResultActivity;
import com.veldafen.prirorex.hashcheck.contract.HashCheckContract;
import com.veldafen.prirorex.hashcheck.file.StringHashPresenter;
import com.veldafen.prirorex.yeahip.R;

import java.util.List;

import me.ralledor.fury.utils.NetworkUtils;

public class HashCheckFragment extends BaseToolbarFragment<HashCheckContract.HashCheckView, HashCheckContract.HashCheckPresenter>
        implements HashCheckContract.HashCheckView {
    private EditText hashInput;
    private TextView checkText;

    public static HashCheckFragment newInstance() {
        return new HashCheckFragment();
    }

    @Override
    public HashCheckContract.HashCheckPresenter createPresenter() {
        return new StringHashPresenter();
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    /**
     * 提交hash核验
     */
    private void submitHashCheck() {
        // Trimmed, so whitespace-only input gets the empty-hash toast; the network check follows,
        // and either failure returns before the presenter is called.
        String hashCode = hashInput.getText().toString().trim();
        if (TextUtils.isEmpty(hashCode)) {
            showToast(R.string.hash_empty_tip);
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            showToast(R.string.network_error);
            return;
        }
        presenter.checkHash(hashCode);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_hash_check, null);
    }

    @DebounceExempt(ids = R.id.tv_check)
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int vId = v.getId();
        if (vId == R.id.tv_check) {
            submitHashCheck();
        }
    }

    @Override
    public void showResult(List<AdditionalInfo> list) {
        // false selects the hash-check wording; a null list shows the failure state there.
        CheckResultActivity.start(getContext(), list, false);
    }

    @Override
    protected void initViews(View view, @Nullable Bundle savedInstanceState) {
        hashInput = (EditText) view.findViewById(R.id.et_hash_code);
        // The check control is a TextView whose clicks go to onClick, and tv_check is the only id
        // that onClick handles.
        checkText = (TextView) view.findViewById(R.id.tv_check);
        checkText.setOnClickListener(this);
    }
}
