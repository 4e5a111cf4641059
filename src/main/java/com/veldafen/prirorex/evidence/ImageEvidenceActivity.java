/*
 * Shows image evidence on two pages, local files of type 0 and remote records of type "09", and
 * lets the user take a new picture. The record button opens ImageTakeActivity for a result. A
 * returned image becomes a LocalEvidenceInfo, the upload dialog opens, and the local page is shown
 * and refreshed. Clicks and menu selections pass through LogAndDebounceAspect as in
 * HashEvidenceActivity, reaching doOnClick and doOptionsItemSelected only through the static body
 * methods. An is_remote intent extra opens the remote page first, and closing the screen returns
 * to HomeActivity while security verification has not passed.
 */
package com.veldafen.prirorex.evidence;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import app.storage.TransferRecordStore;

import com.veldafen.prirorex.PrirorexApplicationLike;
import com.veldafen.prirorex.data.SysConfigResult;
import com.veldafen.prirorex.data.dao.LocalEvidenceInfo;
import com.veldafen.prirorex.evidence.base.BaseEvidenceActivity;
import com.veldafen.prirorex.evidence.contract.SysConfigContract;
import com.veldafen.prirorex.evidence.downloadrecord.LocalEvidenceFragment;
import com.veldafen.prirorex.evidence.downloadrecord.RemoteEvidenceFragment;
import com.veldafen.prirorex.evidence.presenter.SysConfigPresenter;
import com.veldafen.prirorex.h5.PrirorexWebViewActivity;
import com.veldafen.prirorex.home.HomeActivity;
import com.veldafen.prirorex.search.SearchEvidenceActivity;
import com.veldafen.prirorex.yeahip.R;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import app.aop.LogAndDebounceAspect;
import org.aspectj.runtime.internal.Conversions;

public class ImageEvidenceActivity extends BaseEvidenceActivity<SysConfigContract.SysConfigView, SysConfigContract.SysConfigPresenter>
	implements SysConfigContract.SysConfigView {

	/**
	 * Request code that ties the launch in doOnClick to the check in onActivityResult; results
	 * with other codes are ignored here.
	 */
	private static final int REQUEST_IMAGE = 0x120;
	@Inject
	public TransferRecordStore evidenceHelper;
	private List<Fragment> fragments = new ArrayList<>();

	/**
	 * The order sets the page indices: local is page 0 and remote is page 1. The tab labels and
	 * page switches in initViews and onActivityResult rely on this.
	 */
	private void initFragments() {
		localFragment = LocalEvidenceFragment.newInstanceOfType(0);
		localFragment.setSelectionListener(selectionListener);
		remoteFragment = RemoteEvidenceFragment.createWithType("09");
		remoteFragment.setSelectionListener(selectionListener);
		fragments.add(localFragment);
		fragments.add(remoteFragment);
	}

	public static void launch(Context context) {
		Intent intent = new Intent(context, ImageEvidenceActivity.class);
		// FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a context that is not an
		// Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void initViews() {
		super.initViews();
		addTaskTip = (TextView) findViewById(R.id.tv_record);
		addTaskTip.setText(getString(R.string.start_take_picture));
		addTaskTip.setOnClickListener(this);
		pagerAdapter.setData(fragments);
		viewPager.setAdapter(pagerAdapter);
		// Tabs are labelled by index and assume the pager now has both pages; a missing tab makes
		// getTabAt return null.
		tabLayout.getTabAt(0).setText(getString(R.string.local_file_title));
		tabLayout.getTabAt(1).setText(getString(R.string.remote_file_title));

		//设置远程页面
		boolean isRemote = getIntent().getBooleanExtra("is_remote", false);
		// Without the extra the default is false and the pager stays on the local page.
		if (isRemote) {
			viewPager.setCurrentItem(1);
		}
	}

	@Override
	public void showRecordButton() {
		super.showRecordButton();
		addTaskTip.setVisibility(View.VISIBLE);
		setTitleText(getString(R.string.capture_text));
	}

	@Override
	public void finish() {
		// Unless security verification has passed, HomeActivity is started before closing, so the
		// user lands on home.
		if (!PrirorexApplicationLike.isSecurityVerify()) {
			HomeActivity.start(this);
		}
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result that carries data for REQUEST_IMAGE is handled. A cancelled
		// capture or a null Intent does nothing.
		if (resultCode == RESULT_OK && data != null && requestCode == REQUEST_IMAGE) {
			Uri uri = data.getData();
			// The builder receives the path part of the returned URI.
			String imagePath = uri.getPath();
			LocalEvidenceInfo localEvidenceInfo = new LocalEvidenceInfo.Builder(this).build(imagePath, 0);
			// If the builder yields null, no dialog opens and the pages stay as they are.
			if (null != localEvidenceInfo) {
				showUploadDialog(localEvidenceInfo);
				// Switching to page 0 and refreshing shows the local list with its current files
				// after the dialog opens.
				viewPager.setCurrentItem(0);
				localFragment.refreshList();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// 经由防抖切面执行，原来的处理在 doOnClick，由 ImageEvidenceClickHandler 调用
		try {
			// Same join point and closure hand-off as HashEvidenceActivity.onClick, using this
			// class's clickJoinPoint and ImageEvidenceClickHandler.
			JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
			LogAndDebounceAspect.aspectOf().aroundOnClick(new ImageEvidenceClickHandler(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	private void doOnClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.tv_record) {
			// Unlike the hash screen, this activity stays open, so the captured result returns to
			// onActivityResult here.
			ImageTakeActivity.launchForResult(this, 4, REQUEST_IMAGE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evidence);
		// Injection runs once the layout is set and before the fragments and views are built.
		PrirorexApplicationLike.getDaggerComponent().inject(this);
		initFragments();
		initViews();
		// Loaded after initViews because showConfig writes to tipText.
		presenter.fetchConfig("phone");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// 经由防抖切面执行，原来的处理在 doOptionsItemSelected，由 ImageEvidenceOptionsHandler 调用
		try {
			JoinPoint joinPoint = Factory.makeJP(menuJoinPoint, this, this, item);
			// The aspect's Object result is unboxed back into the boolean from
			// doOptionsItemSelected.
			return Conversions.booleanValue(LogAndDebounceAspect.aspectOf().aroundOptionsItemSelected(new ImageEvidenceOptionsHandler(new Object[]{this, item, joinPoint}).linkClosureAndJoinPoint(69648)));
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	private boolean doOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_evidence_search) {
			// Search uses the remote page's type "09", and the item still goes on to the base
			// class.
			SearchEvidenceActivity.startWithFileType(this, "09");
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public SysConfigContract.SysConfigPresenter createPresenter() {
		return new SysConfigPresenter();
	}

	@Override
	public void showConfig(SysConfigResult.Config config) {
		// A null config or empty title hides the tip. A click listener that opens the URL in
		// PrirorexWebViewActivity is set only when the URL is not empty.
		if (null == config || TextUtils.isEmpty(config.getTitle())) {
			tipText.setVisibility(View.GONE);
		} else {
			tipText.setVisibility(View.VISIBLE);
			tipText.setText(config.getTitle());
			if (!TextUtils.isEmpty(config.getUrl())) {
				tipText.setOnClickListener((view) -> PrirorexWebViewActivity.launch(this, config.getUrl()));
			}
		}
	}

	/**
	 * Built once in the static block and shared by every instance of this class.
	 */
	private static JoinPoint.StaticPart clickJoinPoint;
	private static JoinPoint.StaticPart menuJoinPoint;

	static {
		Factory factory = new Factory("ImageEvidenceActivity.java", ImageEvidenceActivity.class);
		clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.veldafen.prirorex.evidence.ImageEvidenceActivity", "android.view.View", "v", "", "void"), 117);
		menuJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onOptionsItemSelected", "com.veldafen.prirorex.evidence.ImageEvidenceActivity", "android.view.MenuItem", "item", "", "boolean"), 137);
	}

	/**
	 * Click body that ImageEvidenceClickHandler runs once the aspect lets the click
	 * through: the body of onClick.
	 */
	static final void _onClick_aroundBody0(ImageEvidenceActivity activity, View v, JoinPoint joinPoint) {
		activity.doOnClick(v);
	}

	/**
	 * Menu body that ImageEvidenceOptionsHandler runs once the aspect lets the item
	 * through: the body of onOptionsItemSelected.
	 */
	static final boolean _onOptionsItemSelected_aroundBody2(ImageEvidenceActivity activity, MenuItem item, JoinPoint joinPoint) {
		return activity.doOptionsItemSelected(item);
	}

	// Rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast is erased, so the throwable is rethrown as is. The return type lets callers
		// write throw sneakyThrow(...).
		throw (T) thrown;
	}
}
