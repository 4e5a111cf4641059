/*
 * Hosts the home screen: a pager of three fragments (storage, evidence, profile) tied to a tab bar
 * with custom icon-and-text tabs. onCreate injects dependencies, may start a fingerprint or
 * gesture screen, builds the pager, sets the float window and notification from the stored mode
 * and asks the presenter to load data. Each onResume handles the location permission, clears the
 * stored coordinates when that permission is missing and calls searchByType. refreshList, called
 * through the SearchView contract, hides the progress shown on the first resume and refreshes the
 * profile fragment.
 */
package com.veldafen.prirorex.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.storage.TransferRecordStore;
import app.media.util.AppUtils;
import app.media.util.LocationService;
import app.media.util.NotificationHelper;
import app.media.util.ScreenUtils;

import com.veldafen.prirorex.PrirorexApplicationLike;
import com.veldafen.prirorex.base.BaseActivity;
import com.veldafen.prirorex.data.dao.LoginAccount;
import com.veldafen.prirorex.fingerprint.FingerprintActivity;
import com.veldafen.prirorex.home.contract.SearchContract;
import com.veldafen.prirorex.home.fragment.HomeEvidenceFragment;
import com.veldafen.prirorex.home.fragment.HomeProfileFragment;
import com.veldafen.prirorex.home.fragment.HomeStorageFragment;
import com.veldafen.prirorex.home.presenter.MainPresenter;
import com.veldafen.prirorex.person.GestureActivity;
import com.veldafen.prirorex.yeahip.R;
import com.veldafen.ui.IconFontTextView;
import com.veldafen.ui.NoScrollViewPager;
import com.veldafen.ui.floatview.FloatWindowManager;

import io.reactivex.Flowable;

import app.fingerprint.FingerprintAuthenticator;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import me.ralledor.fury.utils.DateUtils;
import me.ralledor.fury.utils.RxTransformers;

/**
 * 描述: 主页
 */
public class HomeActivity extends BaseActivity<SearchContract.SearchView, SearchContract.SearchPresenter>
		implements SearchContract.SearchView, TabLayout.OnTabSelectedListener {

	/**
	 * Boolean intent extra set only by startWithSecurityVerification; checkSecurityVerification
	 * reads it to choose between verifying an existing lock and asking for a new gesture.
	 */
	private final static String EXTRA_SECURITY_VERIFICATION = "security_verification";

	private TabLayout tabLayout;
	private NoScrollViewPager viewPager;
	private HomePagerAdapter pagerAdapter;

	@Inject
	public FloatWindowManager floatViewManager;

	private List<Fragment> fragments;
	// 首次刷新列表前为 true
	private boolean firstResume = true;
	// 首页需要定位（记录取证地点），onResume 据此检查定位权限
	private boolean needLocation = true;

	public static void start(Context context) {
		// FLAG_ACTIVITY_NEW_TASK lets both start methods be called with a non-activity context.
		Intent intent = new Intent(context, HomeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void startWithSecurityVerification(Context context) {
		Intent intent = new Intent(context, HomeActivity.class);
		intent.putExtra(EXTRA_SECURITY_VERIFICATION, true);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onPostSetContent() {
		super.onPostSetContent();
		tabLayout = findViewById(R.id.tab_fragment_title);
		viewPager = findViewById(R.id.vp_fragment_pager);

		fragments = new ArrayList<>();
		HomeStorageFragment storageFragment = new HomeStorageFragment();
		HomeEvidenceFragment evidenceFragment = new HomeEvidenceFragment();
		HomeProfileFragment profileFragment = new HomeProfileFragment();

		fragments.add(storageFragment);
		fragments.add(evidenceFragment);
		fragments.add(profileFragment);

		pagerAdapter = new HomePagerAdapter(getSupportFragmentManager(), fragments, this);

		// With three pages, a limit of 3 keeps every fragment alive while the user switches tabs.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setAdapter(pagerAdapter);
		tabLayout.setupWithViewPager(viewPager);
		tabLayout.addOnTabSelectedListener(this);

		int[] titles = new int[]{R.string.storage, R.string.evidence, R.string.profile};
		int[] icons = new int[]{R.string.home_tab_icon_storage, R.string.home_tab_icon_evidence, R.string.home_tab_icon_profile};
		// getTabCount follows the adapter's getCount, which is three, so i indexes titles and
		// icons in step; more tabs would run past both arrays.
		for (int i = 0; i < tabLayout.getTabCount(); i++) {
			View tabLayoutView = LayoutInflater.from(this).inflate(R.layout.tab_layout_home, null);
			IconFontTextView tabIcon = tabLayoutView.findViewById(R.id.tab_icon);
			TextView tabText = (TextView) tabLayoutView.findViewById(R.id.tab_text);
			tabIcon.setText(icons[i]);
			tabText.setText(titles[i]);

			tabLayout.getTabAt(i).setCustomView(tabLayoutView);
		}
	}

	@Override
	protected boolean isToolbarEnabled() {
		return false;
	}

	@Override
	protected void onLocationPermissionResult(boolean result) {
		if (result) {
			startLocation();
		} else {
			LocationPrefs.setLocationEnabled(false);
			LocationPrefs.setLastReminderDate(ScreenUtils.getSessionDuration(this));
		}
	}

	private void startLocation() {
		LocationService.getInstance().start(getApplicationContext());
	}

	// 根据悬浮窗模式开关悬浮窗与通知
	private void initViews() {
		// Float window mode 0 turns the float window and the notification on. Mode 2 turns both
		// off. Any other value keeps the float window off and shows the notification.
		LocationPrefs.setStartMode(2);
		if (LocationPrefs.getFloatWindowMode() == 0) {
			floatViewManager.setFloatEnabled(1000, true);
			NotificationHelper.showNotification(this, 1001);
		} else if (LocationPrefs.getFloatWindowMode() == 2) {
			NotificationHelper.cancelNotification(this);
			floatViewManager.setFloatEnabled(1000, false);
		} else {
			floatViewManager.setFloatEnabled(1000, false);
			NotificationHelper.showNotification(this, 1001);
		}
	}

	//如果有保存手势密码或指纹,显示验证界面
	private void checkSecurityVerification() {
		// With the extra set, fingerprint is used when the device has it available and the account
		// enabled it; otherwise gesture unlock runs if a gesture password exists, and if not,
		// nothing starts. Without the extra, an account with no gesture password is sent to
		// gesture setup. With no current account nothing happens.
		FingerprintAuthenticator fingerprintAuthenticator = new FingerprintAuthenticator(this);
		Context mContext = this;
		LoginAccount mAccount = TransferRecordStore.getInstance().getCurrentAccount();

		if (mAccount == null) return;

		if (getIntent().getBooleanExtra(HomeActivity.EXTRA_SECURITY_VERIFICATION, false)) {
			if (fingerprintAuthenticator.isFingerprintAvailable() && mAccount.getHasSetFingerprint()) {
				FingerprintActivity.startVerify(mContext);
			} else if (!TextUtils.isEmpty(mAccount.getGesturePassword())) {
				GestureActivity.startForOpen(mContext);
			}
		} else {
			if (mAccount != null && TextUtils.isEmpty(mAccount.getGesturePassword())) {
				GestureActivity.startForSetup(mContext, true);
			}
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		PrirorexApplicationLike.getDaggerComponent().inject(this);

		checkSecurityVerification();
		// Must follow setContentView because it looks up views in the home layout.
		onPostSetContent();

		// Needs floatViewManager, so it has to run after the Dagger inject call above.
		initViews();
		presenter.loadData();

		//发广播让相册扫描本地文件
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory().getPath())));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This stops the location service started by startLocation.
		LocationService.getInstance().stop();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The prompt path runs only when location is off in prefs and the permission is missing.
		// If the last reminder date falls on the same day as getSessionDuration, the refusal path
		// runs silently; otherwise the date is stored first and the permission dialog is shown. In
		// every other case, location starts only when checkLocationPermission returns true.
		if (needLocation){
			if (!LocationPrefs.isLocationEnabled() && !hasLocationPermission()) {
				if (!hasLocationPermission()) {
					final String lastReminderDate = LocationPrefs.getLastReminderDate();
					if (DateUtils.isSameDay(lastReminderDate, ScreenUtils.getSessionDuration(this))) {
						onLocationPermissionResult(false);
					} else {
						LocationPrefs.setLastReminderDate(ScreenUtils.getSessionDuration(this));
						showPermissionDialogAndFinish(R.string.location_premission_request_message, false);
					}
				}
			} else {
				if (checkLocationPermission()) {
					onLocationPermissionResult(true);
				}
			}
		}


		// Without permission, the stored position is reset to "0","0" with an empty address, so no
		// earlier location stays in prefs.
		if (!hasLocationPermission()) {
			LocationPrefs.setLatitude(String.valueOf(0));
			LocationPrefs.setLongitude(String.valueOf(0));
			LocationPrefs.setAddress("");
		}

		// Progress shows only before the first refreshList. The user info is still reloaded on every resume.
		if (firstResume) {
			this.showLoading();
		}
		// Runs on every resume; refreshList is then expected to hide the progress shown above.
		presenter.searchByType(AppUtils.getPlaceholderIds());
	}

	@Override
	public void onTabSelected(TabLayout.Tab tab) {
		viewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabReselected(TabLayout.Tab tab) {

	}

	@Override
	public void onTabUnselected(TabLayout.Tab tab) {

	}

	@Override
	public MainPresenter createPresenter() {
		return new MainPresenter();
	}

	@Override
	public void refreshList() {
		hideLoading();

		Flowable.just(1).compose(RxTransformers.mainThreadTransformer()).subscribe(new io.reactivex.subscribers.DefaultSubscriber<Integer>() {
			@Override
			public void onNext(Integer number) {
				Fragment profileFragment = fragments.get(fragments.size() - 1);
				if (profileFragment instanceof HomeProfileFragment) {
					((HomeProfileFragment) profileFragment).refreshInfo();
				}
			}

			@Override
			public void onError(Throwable t) {
			}

			@Override
			public void onComplete() {

			}
		});
		if (!firstResume) {
			return;
		}
		firstResume = false;
	}

	/**
	 * getCount uses the length of tabTitles (3), not the list size, so the fragment list must hold
	 * at least three items for getItem's position index to stay in range.
	 */
	public class HomePagerAdapter extends FragmentPagerAdapter {

		private Context context;
		private int[] tabTitles = new int[]{R.string.storage, R.string.evidence, R.string.profile};
		private List<Fragment> fragments;

		public HomePagerAdapter(FragmentManager fm, List<Fragment> fragments, Context context) {
			super(fm);
			this.context = context;
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return tabTitles.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Titles come from string resources and are resolved with the activity context passed
			// in.
			return context.getString(tabTitles[position]);
		}
	}

}
