/*
 * Base screen for evidence records: a tab strip over a ViewPager holding remote, local or web-task
 * fragments. It drives a shared selection mode in which menu items, the back button and the
 * current fragment's list change together. Menu taps pass through LogAndDebounceAspect before
 * handleOptionsItemSelected runs. Fragments report back through selectionListener. Menu items
 * exist only after onCreateOptionsMenu, so the selection methods return early until then.
 */
package com.veldafen.prirorex.evidence.base;

import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.aop.LogAndDebounceAspect;
import app.media.util.ScreenUtils;
import app.media.util.UserAccountUtil;

import com.veldafen.prirorex.base.BaseActivity;
import com.veldafen.prirorex.base.mvp.BaseMVPView;
import com.veldafen.prirorex.base.mvp.BasePresenter;
import com.veldafen.prirorex.data.dao.LocalEvidenceInfo;
import com.veldafen.prirorex.evidence.AuthTipDialogActivity;
import com.veldafen.prirorex.evidence.LocalEditActivity;
import com.veldafen.prirorex.evidence.adapter.EvidenceFragmentPagerAdapter;
import com.veldafen.prirorex.evidence.downloadrecord.LocalEvidenceFragment;
import com.veldafen.prirorex.evidence.downloadrecord.RemoteEvidenceFragment;
import com.veldafen.prirorex.evidence.downloadrecord.WebTaskFragment;
import com.veldafen.prirorex.yeahip.R;
import com.veldafen.ui.dialog.PromptDialog;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * 取证记录
 */
public abstract class BaseEvidenceActivity<V extends BaseMVPView, P extends BasePresenter<V>> extends BaseActivity<V, P> {
  /**
   * Built once in the static initializer and reused to create a join point on every
   * onOptionsItemSelected call.
   */
  private static JoinPoint.StaticPart optionsItemSelectedPart = null;

  public MenuItem selectMenuItem;
  public MenuItem searchMenuItem;

  /**
   * True while selection mode is on; onBackPressed reads it to leave selection mode instead of
   * closing the screen.
   */
  public boolean selectionMode;
  /**
   * Tracks the select-all toggle; handleOptionsItemSelected flips it, and exitSelectMode resets it
   * to false before clearing the lists.
   */
  public boolean allSelected = false;

  public TextView tipText;
  public TabLayout tabLayout;
  public ViewPager viewPager;
  public TextView addTaskTip;
  public LinearLayout addTaskLayout;

  public EvidenceFragmentPagerAdapter pagerAdapter;

  public WebTaskFragment webTaskFragment;
  public LocalEvidenceFragment localFragment;
  public RemoteEvidenceFragment remoteFragment;

  //待上传的取证记录
  private LocalEvidenceInfo pendingUploadInfo;

  // Page that was current when selection mode was entered.
  private int selectionPage;

  static {
    initStaticParts();
  }

  /**
   * Describes the execution of onOptionsItemSelected for the aspect; it must run before any menu
   * tap, which the static initializer ensures.
   */
  private static void initStaticParts() {
    Factory factory = new Factory("BaseEvidenceActivity.java", BaseEvidenceActivity.class);
    optionsItemSelectedPart = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "onOptionsItemSelected", "com.veldafen.prirorex.evidence.base.BaseEvidenceActivity",
            "android.view.MenuItem", "item", "", "boolean"), 95);
  }

  @Override
  protected void onPostSetContent() {
    super.onPostSetContent();
    tipText = findViewById(R.id.tv_evidence_tip);
    tabLayout = findViewById(R.id.layout_tab);
    viewPager = findViewById(R.id.mViewPager);
    addTaskLayout = findViewById(R.id.layout_add_webtask);
    pagerAdapter = new EvidenceFragmentPagerAdapter(getSupportFragmentManager());

    // The tab strip's first child is taken to be the LinearLayout that holds the tabs, so dividers
    // with 10dp padding appear between tabs.
    LinearLayout linearLayout = ((LinearLayout) tabLayout.getChildAt(0));
    linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
    linearLayout.setDividerDrawable(ContextCompat.getDrawable(this, R.drawable.shape_divider));
    linearLayout.setDividerPadding(ScreenUtils.dipToPxInt(this, 10));

    tabLayout.setupWithViewPager(viewPager);
    tabLayout.setTabsFromPagerAdapter(viewPager.getAdapter());

    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int i, float v, int i1) {

      }

      @Override
      public void onPageSelected(int i) {
        // Invalidating the menu makes onPrepareOptionsMenu recompute search visibility for the new
        // page, and any active selection is then dropped.
        invalidateOptionsMenu();
        exitSelectMode();
      }

      @Override
      public void onPageScrollStateChanged(int i) {

      }
    });
  }

  public void enterSelectMode() {
    // Both menu items come from onCreateOptionsMenu, so calls made before the menu exists do
    // nothing.
    if (null == selectMenuItem || null == searchMenuItem) return;
    if (hasWebTaskFragment()) {
      addTaskLayout.setVisibility(View.GONE);
    } else {
      addTaskTip.setVisibility(View.GONE);
    }

    // Page 1, or a pager with a single child view, is treated as the remote list; otherwise the
    // web-task list is used when that fragment exists, and the local list when it does not.
    if (viewPager.getCurrentItem() == 1 || viewPager.getChildCount() == 1) {
      remoteFragment.enterSelectionMode();
    } else {
      if (hasWebTaskFragment()) {
        webTaskFragment.enterSelectionMode();
      } else {
        localFragment.enterSelectionMode();
      }
    }

    selectionMode = true;
    // Recorded so exitSelectMode can clear the page where selection began even after a swipe has
    // changed the current item.
    selectionPage = viewPager.getCurrentItem();
    searchMenuItem.setVisible(false);
    selectMenuItem.setVisible(true);

    TextView textView = getBackView();
    textView.setVisibility(View.VISIBLE);
    toolbar.setNavigationIcon(null);
    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textView.getLayoutParams();
    // The cancel label and its listener are set only when the margin is not yet 12dp, so the first
    // entry sets them up and later entries just show the view again.
    if (params.leftMargin != ScreenUtils.dipToPxInt(this, 12)) {
      params.leftMargin = ScreenUtils.dipToPxInt(this, 12);
      textView.setLayoutParams(params);
      textView.setText(getString(R.string.cancel));
      textView.setOnClickListener(new CancelClickListener(this));
    }
  }

  public void exitSelectMode() {
    // Both menu items come from onCreateOptionsMenu, so calls made before the menu exists do
    // nothing.
    if (null == selectMenuItem || null == searchMenuItem) return;
    getBackView().setVisibility(View.GONE);
    toolbar.setNavigationIcon(R.drawable.title_bar_icon_back);
    // allSelected is reset first so the selectAll calls below clear every item's flag;
    // exitSelectionMode only empties the fragment's list.
    allSelected = false;
    selectionMode = false;
    selectMenuItem.setVisible(false);
    selectMenuItem.setTitle(getString(R.string.select_all));

    searchMenuItem.setVisible(viewPager.getCurrentItem() == 1 || viewPager.getChildCount() == 1);
    // The list cleared is the one of the page where selection started; after a swipe the pager
    // already reports the new page.
    if (selectionPage == 1 || viewPager.getChildCount() == 1) {
      remoteFragment.selectAll(allSelected);
      remoteFragment.exitSelectionMode();
    } else {
      if (hasWebTaskFragment()) {
        webTaskFragment.selectAll(allSelected);
        webTaskFragment.exitSelectionMode();
      } else {
        localFragment.selectAll(allSelected);
        localFragment.exitSelectionMode();
      }

    }
    showRecordButton();
  }

  /**
   * Finds the shared views; subclasses call it once their fragments exist.
   */
  protected void initViews() {
    // Delegates to onPostSetContent, so view lookup, the tab setup and the page listener all run
    // again when a subclass calls this.
    onPostSetContent();
  }

  /**
   * Restores the title and the bottom button after selection mode; subclasses fill in their own.
   */
  public void showRecordButton() {
  }

  private boolean hasWebTaskFragment(){
    return webTaskFragment != null;
  }

  protected void showUploadDialog(final LocalEvidenceInfo info) {
    // The tip is shown only while the stored flag is on.
    if (stateHelper.isAfterOperateTip()) {
      final PromptDialog dialog = new PromptDialog(this, 2);
      dialog.setMessageGravity(3)
              .setMessage(this.getString(R.string.record_complete_tip))
              .setPositiveButton(getString(R.string.menu_upload), new PromptDialog.PositiveListener() {
                @Override
                public void onPositive() {
                  pendingUploadInfo = info;
                  if (UserAccountUtil.isAuthorized(BaseEvidenceActivity.this)) {
                    LocalEditActivity.startForLocal(getContext(), info);
                  } else {
                    AuthTipDialogActivity.start(BaseEvidenceActivity.this);
                  }
                  // Ticking the dialog's checkbox stores false, so the tip is skipped from then
                  // on; leaving it unticked keeps it showing.
                  boolean check = !dialog.isChecked();
                  stateHelper.setAfterOperateTip(check);
                }
              }).show();
    }
  }

  /**
   * Handed to fragments so they can start or end selection mode and update the title without
   * knowing the concrete activity.
   */
  public SelectionController selectionListener = new SelectionController() {
    @Override
    public void exitSelectMode() {
      BaseEvidenceActivity.this.exitSelectMode();
    }

    @Override
    public void enterSelectMode() {
      BaseEvidenceActivity.this.enterSelectMode();
    }

    @Override
    public void onSelectionCountChanged(int count) {
      // The count fills the select_format string, so the title shows how many items are currently
      // selected.
      BaseEvidenceActivity.this.setTitleText(String.format(BaseEvidenceActivity.this.getString(R.string.select_format), count));
    }
  };

  @Override
  protected void onStoragePermissionResult(boolean satisfied) {
    if (!satisfied) showPermissionDialogAndFinish(R.string.io_premission_request_message, true);
  }

  @Override
  public void onBackPressed() {
    // In selection mode Back only leaves selection mode, and a second press takes the normal path.
    if (selectionMode) {
      exitSelectMode();
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_evidence, menu);
    // These lookups must match ids in menu_evidence, because the selection and page logic assume
    // both items are non-null once the menu exists.
    searchMenuItem = menu.findItem(R.id.menu_evidence_search);
    selectMenuItem = menu.findItem(R.id.menu_evidence_select);
    return super.onCreateOptionsMenu(menu);
  }

  // 由切面包裹执行 handleOptionsItemSelected
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Builds a join point and a closure around handleOptionsItemSelected, then lets
    // LogAndDebounceAspect decide whether and how it runs; the boxed result is unwrapped to the
    // boolean the framework expects.
    try {
      JoinPoint joinPoint = Factory.makeJP(optionsItemSelectedPart, this, this, item);
      LogAndDebounceAspect aspect = LogAndDebounceAspect.aspectOf();
      Object[] state = {this, item, joinPoint};
      return Conversions.booleanValue(aspect.aroundMenuItemClick(new OptionsItemSelectedInvoker(state).linkClosureAndJoinPoint(69648)));
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    // Uses the same page test as enterSelectMode, so search is offered only on the remote page or
    // when the pager has a single child view.
    boolean searchVisible = (viewPager.getCurrentItem() == 1 || viewPager.getChildCount() == 1);
    searchMenuItem.setVisible(searchVisible);
    return super.onPrepareOptionsMenu(menu);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // When a permission request sent the user to settings and storage access is now granted, the
    // grant is reported as satisfied.
    if (settingsPending && checkStoragePermission()) {
      onStoragePermissionResult(true);
    }
  }

  /**
   * Called from BaseEvidenceFragment.toggleSelection; checked true turns the menu title to
   * unselect_all, so the next tap clears the selection.
   */
  public void setAllSelected(boolean checked) {
    allSelected = checked;
    selectMenuItem.setTitle(getString(allSelected ? R.string.unselect_all : R.string.select_all));
  }
  /**
   * Same effect as setAllSelected: it stores the flag and sets the matching menu title.
   */
  public void setSelectAllChecked(boolean checked) {
    allSelected = checked;
    selectMenuItem.setTitle(getString(allSelected ? R.string.unselect_all : R.string.select_all));
  }

  static final boolean handleOptionsItemSelected(BaseEvidenceActivity activity, MenuItem item, JoinPoint joinPoint) {
    if (item.getItemId() == R.id.menu_evidence_select) {
      // The title is set from the value before the flip: with allSelected false it becomes
      // unselect_all, allSelected then becomes true, and the current list is fully selected.
      activity.selectMenuItem.setTitle(activity.getString(activity.allSelected ? R.string.select_all : R.string.unselect_all));
      activity.allSelected = !activity.allSelected;
      if (activity.viewPager.getCurrentItem() == 1 || activity.viewPager.getChildCount() == 1) {
        activity.remoteFragment.selectAll(activity.allSelected);
      } else {
        if (activity.hasWebTaskFragment()) {
          activity.webTaskFragment.selectAll(activity.allSelected);
        } else {
          activity.localFragment.selectAll(activity.allSelected);
        }
      }
    }
    return activity.superOnOptionsItemSelected(item);
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private boolean superOnOptionsItemSelected(MenuItem item) {
    return super.onOptionsItemSelected(item);
  }
}
