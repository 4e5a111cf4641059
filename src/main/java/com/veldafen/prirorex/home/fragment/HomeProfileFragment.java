/*
 * Shows the profile home tab: the user's name, data usage and evidence file count, plus rows that
 * open the account, agreement, policy, help, recycle bin and settings screens. refreshInfo reads
 * account data through UserAccountUtil whenever the tab resumes while visible or becomes visible.
 * Clicks pass through LogAndDebounceAspect via HomeProfileClickAction into handleBackClick.
 * handleBackClick either starts an activity or asks the presenter for a config by key, and
 * showConfig opens a config's URL in the web view.
 */
package com.veldafen.prirorex.home.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.aop.LogAndDebounceAspect;
import app.media.util.UserAccountUtil;

import com.veldafen.prirorex.base.BaseToolbarFragment;
import com.veldafen.prirorex.data.SysConfigResult;
import com.veldafen.prirorex.data.dao.UserInfo;
import com.veldafen.prirorex.evidence.contract.SysConfigContract;
import com.veldafen.prirorex.evidence.presenter.SysConfigPresenter;
import com.veldafen.prirorex.h5.PrirorexWebViewActivity;
import com.veldafen.prirorex.person.AccountManagerActivity;
import com.veldafen.prirorex.person.RecycleBinActivity;
import com.veldafen.prirorex.person.SettingActivity;
import com.veldafen.prirorex.yeahip.R;

import me.ralledor.fury.utils.FileSizeUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 首页"我的".
 */
public class HomeProfileFragment extends BaseToolbarFragment<SysConfigContract.SysConfigView, SysConfigContract.SysConfigPresenter> implements SysConfigContract.SysConfigView {

    /**
     * 用户名.
     */
    private TextView usernameText;

    /**
     * 流量使用量.
     */
    private TextView dataUsageText;

    /**
     * 取证文件数量.
     */
    private TextView hashFileCountText;

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_home_profile, null);
    }

    @Override
    public void onClick(View v){
        // The click is handled through the click aspect, which runs handleBackClick.
        try {
            // The closure holds this fragment, the view and a join point built from
            // clickJoinPoint, so handleBackClick runs only if the aspect runs that closure. Any
            // throwable is rethrown unchecked, and the outer throw exists only because rethrow is
            // typed to return a value.
            LogAndDebounceAspect.aspectOf().onClick(new HomeProfileClickAction(new Object[]{this, v, Factory.makeJP(clickJoinPoint, this, this, v)}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both this and setUserVisibleHint refresh, so the numbers are current whether the tab
        // shows by resuming or by being switched to. A resume while the hint is false refreshes
        // nothing.
        if (getUserVisibleHint())
            refreshInfo();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser)
            refreshInfo();
    }

    /**
     * Does nothing while detached. With no stored UserInfo, usage is shown as a formatted size of
     * 0 and the file count as 0.
     */
    public void refreshInfo(){
        if(getActivity() != null){
            usernameText.setText(UserAccountUtil.getUserName(getActivity()));

            UserInfo info = UserAccountUtil.getUserInfo();
            long spaceUse = 0;
            int hashUse = 0;
            if(info != null){
                spaceUse = info.getSpaceUse();
                hashUse = info.getHashUse();
            }

            dataUsageText.setText(getString(R.string.data_usage, FileSizeUtils.formatSize(spaceUse)));
            hashFileCountText.setText(getString(R.string.hash_file_count, hashUse));
        }
    }

    @Override
    protected void initViews(View view, @Nullable Bundle savedInstanceState) {
        setTitle(getString(R.string.profile_title));
        usernameText = view.findViewById(R.id.username);
        dataUsageText = view.findViewById(R.id.data_usage);
        hashFileCountText = view.findViewById(R.id.hash_file_count);

        // Each of these six ids has a matching case in handleBackClick, and all share this
        // fragment as listener.
        view.findViewById(R.id.user_info_layout).setOnClickListener(this);
        view.findViewById(R.id.linear_agreement).setOnClickListener(this);
        view.findViewById(R.id.linear_policy).setOnClickListener(this);
        view.findViewById(R.id.linear_helper).setOnClickListener(this);
        view.findViewById(R.id.linear_recycle).setOnClickListener(this);
        view.findViewById(R.id.linear_setting).setOnClickListener(this);
    }

    @Override
    public SysConfigContract.SysConfigPresenter createPresenter() {
        return new SysConfigPresenter();
    }

    @Override
    public void showConfig(SysConfigResult.Config config) {
        // Only a non-null config with a non-empty URL opens the web view. Anything else leaves the
        // screen unchanged.
        if(config != null && !TextUtils.isEmpty(config.getUrl())){
            PrirorexWebViewActivity.launch(getContext(), config.getUrl());
        }
    }

    @Override
    protected boolean hasToolbar() {
        return true;
    }

    /**
     * Calls the base onClick first, even when the fragment is detached, then returns if there is
     * no activity. The agreement, policy and help rows request a config by key ("h5_agreement",
     * "h5_private_agreement", "h5_help"), and the other rows start activities.
     */
    static final void handleBackClick(HomeProfileFragment host, View view, JoinPoint joinPoint){
        host.superOnClick(view);
        if(host.getActivity() == null)
            return;

        switch (view.getId()){
            case R.id.user_info_layout:
                AccountManagerActivity.launch(host.getContext());
                break;
            case R.id.linear_agreement:
                host.presenter.fetchConfig("h5_agreement");
                break;
            case R.id.linear_policy:
                host.presenter.fetchConfig("h5_private_agreement");
                break;
            case R.id.linear_helper:
                host.presenter.fetchConfig("h5_help");
                break;
            case R.id.linear_recycle:
                RecycleBinActivity.start(host.getContext());
                break;
            case R.id.linear_setting:
                SettingActivity.start(host.getContext());
                break;
            default:
                break;
        }
    }

    // Throws any throwable without it having to be declared.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to the erased T lets a checked throwable leave onClick without being
        // declared.
        throw (T) thrown;
    }

    /**
     * Lets the static handleBackClick reach the base class onClick, which it cannot call through
     * super itself.
     */
    private void superOnClick(View view) {
        super.onClick(view);
    }

    /**
     * Set in the static block at class load, before any onClick can build a join point from it.
     */
    private static JoinPoint.StaticPart clickJoinPoint;
    static {
        initJoinPoints();
    }
    private static void initJoinPoints() {
        // Built once per class load. onClick only creates a per-call join point from the resulting
        // static part.
        Factory factory = new Factory("HomeProfileFragment.java", HomeProfileFragment.class);
        clickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.veldafen.prirorex.home.fragment.HomeProfileFragment", "android.view.View", "v", "", "void"), 78);
    }
}
