/*
 * Shows one evidence list fragment in a pager that has a single page. The fragment is picked from
 * the launch extras: a local search list when is_local is set, otherwise a remote list filtered by
 * file type, label and name. The activity and the fragment share selection mode. The fragment
 * calls back through selectionController to enter or leave it and to report the count, and the
 * activity drives the fragment through enterSelectionMode, selectAll and exitSelectionMode. Menu
 * and click events go to LogAndDebounceAspect with a closure over the arguments of the matching
 * static handler.
 */
package com.veldafen.prirorex.evidence;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import app.aop.LogAndDebounceAspect;

import com.veldafen.prirorex.base.BaseActivity;
import com.veldafen.prirorex.base.mvp.BasePresenter;
import com.veldafen.prirorex.data.LabelInfo;
import com.veldafen.prirorex.evidence.adapter.EvidenceFragmentPagerAdapter;
import com.veldafen.prirorex.evidence.base.BaseEvidenceFragment;
import com.veldafen.prirorex.evidence.base.SelectionController;
import com.veldafen.prirorex.evidence.downloadrecord.LocalEvidenceFragment;
import com.veldafen.prirorex.evidence.downloadrecord.RemoteEvidenceFragment;
import com.veldafen.prirorex.yeahip.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 证据列表：按标签、名称或名称加类型列出云端证据，或按名称列出本地证据
 */
public class EvidenceListActivity extends BaseActivity {
    /**
     * Intent extra keys. The start methods write them and onCreate reads them back, so both sides
     * must use these same constants.
     */
    private static final String EXTRA_LABEL_INFO = "label_info";
    private static final String EXTRA_NAME = "name";
    private static final String EXTRA_FILE_TYPE = "file_type";
    private static final String EXTRA_IS_LOCAL = "is_local";
    private static final String EXTRA_IS_FILTER_UPLOADED = "is_filter_uploaded";

    /**
     * Created once in onCreate and never replaced. Every selection call from this activity goes to
     * it.
     */
    private BaseEvidenceFragment fragment;
    /**
     * Null until onCreateOptionsMenu runs. enterSelectMode and exitSelectMode do nothing while it
     * is null.
     */
    private MenuItem selectMenuItem;
    /**
     * True from enterSelectMode until exitSelectMode. onBackPressed reads it to decide whether
     * Back closes the screen.
     */
    private boolean selectionMode;
    /**
     * Follows whether the fragment has every row selected. handleOptionsItemSelected flips it, and
     * setSelectAll keeps the menu title in step with it.
     */
    private boolean allSelected;
    /**
     * The count replaces the screen title while selecting, so this value is kept to restore the
     * title in exitSelectMode.
     */
    private String title;

    public static void startByLabel(Context context, LabelInfo labelInfo) {
        Intent intent = new Intent(context, EvidenceListActivity.class);
        intent.putExtra(EXTRA_LABEL_INFO, labelInfo);
        context.startActivity(intent);
    }

    /**
     * No label or type is passed, so the remote fragment filters by name only.
     */
    public static void startByName(Context context, String name) {
        Intent intent = new Intent(context, EvidenceListActivity.class);
        intent.putExtra(EXTRA_NAME, name);
        context.startActivity(intent);
    }

    /**
     * Both the name and the type reach the remote fragment; the label stays null.
     */
    public static void startByNameAndType(Context context, String name, String fileType) {
        Intent intent = new Intent(context, EvidenceListActivity.class);
        intent.putExtra(EXTRA_NAME, name);
        intent.putExtra(EXTRA_FILE_TYPE, fileType);
        context.startActivity(intent);
    }

    /**
     * 本地证据按名称搜索
     */
    public static void startByNameFiltered(Context context, String name, boolean filterUploaded) {
        // Only this starter sets is_local, and that flag is what sends onCreate to the local
        // fragment.
        Intent intent = new Intent(context, EvidenceListActivity.class);
        intent.putExtra(EXTRA_NAME, name);
        intent.putExtra(EXTRA_IS_LOCAL, true);
        intent.putExtra(EXTRA_IS_FILTER_UPLOADED, filterUploaded);
        context.startActivity(intent);
    }

    @Override
    public BasePresenter createPresenter() {
        // There is no presenter; the fragment does the loading.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_evidence);
        Intent intent = getIntent();
        String name = intent.getStringExtra(EXTRA_NAME);
        // Null for every start except startByLabel.
        LabelInfo labelInfo = intent.getParcelableExtra(EXTRA_LABEL_INFO);
        if (intent.getBooleanExtra(EXTRA_IS_LOCAL, false)) {
            fragment = LocalEvidenceFragment.newSearchInstance(name, intent.getBooleanExtra(EXTRA_IS_FILTER_UPLOADED, false));
        } else {
            // Missing extras arrive as null, e.g. startByName gives createWithLabel(null, null,
            // name).
            fragment = RemoteEvidenceFragment.createWithLabel(intent.getStringExtra(EXTRA_FILE_TYPE), labelInfo, name);
        }
        // Registers the controller so the fragment can switch this activity into and out of
        // selection mode and report the count.
        fragment.setSelectionListener(selectionController);
        // A label start is titled with the label name; the other starts use the name that was
        // passed.
        title = labelInfo != null ? labelInfo.getName() : name;
        // Called only after fragment and title are set, because onPostSetContent reads both.
        onPostSetContent();
    }

    @Override
    protected void onPostSetContent() {
        super.onPostSetContent();
        // One page only, so the tab strip stays hidden.
        TabLayout tabLayout = (TabLayout) findViewById(R.id.layout_tab);
        tabLayout.setVisibility(View.GONE);
        ViewPager viewPager = (ViewPager) findViewById(R.id.mViewPager);
        EvidenceFragmentPagerAdapter pagerAdapter = new EvidenceFragmentPagerAdapter(getSupportFragmentManager());
        // The adapter gets a list holding only this fragment.
        List<Fragment> pages = new ArrayList<>();
        pages.add(fragment);
        pagerAdapter.setData(pages);
        viewPager.setAdapter(pagerAdapter);
        // With no label and no name, no title is set here.
        if (!TextUtils.isEmpty(title)) {
            setTitleText(title);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_evidence, menu);
        // The shared menu's search entry is hidden. Only the select entry is used, and only its
        // reference is kept.
        menu.findItem(R.id.menu_evidence_search).setVisible(false);
        // Kept so that setSelectAll can relabel it and selection mode can show or hide it.
        selectMenuItem = menu.findItem(R.id.menu_evidence_select);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Called by the fragment when a toggle leaves every item selected, or not.
     */
    public void setSelectAll(boolean checked) {
        allSelected = checked;
        if (selectMenuItem != null) {
            // For example, checked true shows unselect_all, so the next tap on the item clears
            // every row.
            selectMenuItem.setTitle(getString(allSelected ? R.string.unselect_all : R.string.select_all));
        }
    }

    /**
     * An instance field is initialized when the activity is constructed, so it already exists when
     * onCreate hands it to the fragment.
     */
    private final SelectionController selectionController = new SelectionController() {
        @Override
        public void exitSelectMode() {
            EvidenceListActivity.this.exitSelectMode();
        }

        @Override
        public void enterSelectMode() {
            EvidenceListActivity.this.enterSelectMode();
        }

        @Override
        public void onSelectionCountChanged(int size) {
            // For example, size 3 fills select_format with 3 in the title. exitSelectMode puts the
            // saved title back.
            setTitleText(String.format(getString(R.string.select_format), size));
        }
    };

    private void enterSelectMode() {
        // The menu exists only after onCreateOptionsMenu.
        if (selectMenuItem == null) return;
        // The flag is set before the fragment switches, so a Back press during the switch already
        // leaves selection mode.
        selectionMode = true;
        fragment.enterSelectionMode();
        selectMenuItem.setVisible(true);
        // The navigation icon is replaced by a "cancel" text while selecting.
        TextView backView = getBackView();
        backView.setText(getString(R.string.cancel));
        backView.setVisibility(View.VISIBLE);
        // ClickHandler keeps this activity and ends selection mode on a tap.
        backView.setOnClickListener(new ClickHandler(this));
        // With the icon removed, the cancel text and Back are the only ways out of selection mode.
        toolbar.setNavigationIcon(null);
    }

    private void exitSelectMode() {
        if (selectMenuItem == null) return;
        selectionMode = false;
        // Rows are cleared before leaving, so the next selection starts empty. setSelectAll(false)
        // then resets the menu title to select_all.
        fragment.selectAll(false);
        fragment.exitSelectionMode();
        setSelectAll(false);
        selectMenuItem.setVisible(false);
        getBackView().setVisibility(View.GONE);
        // Restores the icon that enterSelectMode removed.
        toolbar.setNavigationIcon(R.drawable.title_bar_icon_back);
        setTitleText(title);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves selection mode; only the next press closes the screen.
        if (selectionMode) {
            exitSelectMode();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            // The join point pairs the static description with this call's target and item.
            JoinPoint joinPoint = Factory.makeJP(optionsItemJoinPoint, this, this, item);
            LogAndDebounceAspect aspect = LogAndDebounceAspect.aspectOf();
            Object[] args = {this, item, joinPoint};
            // The args array follows handleOptionsItemSelected's parameters (activity, item, join
            // point). The aspect's Object result is unboxed to the boolean the menu system
            // expects.
            return Conversions.booleanValue(aspect.aroundOptionsItemSelected(new EvidenceListMenuInvoker(args).linkClosureAndJoinPoint(69648)));
        } catch (Throwable undeclared$) {
            // Any Throwable from the aspect is rethrown unchanged.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * The select item flips between selecting and clearing every row.
     */
    static final boolean handleOptionsItemSelected(EvidenceListActivity activity, MenuItem item, JoinPoint joinPoint) {
        if (item.getItemId() == R.id.menu_evidence_select) {
            // The flag is flipped first and the new value pushed to the fragment. For example,
            // false becomes true, every row is selected and the title reads unselect_all.
            activity.setSelectAll(!activity.allSelected);
            activity.fragment.selectAll(activity.allSelected);
        }
        // Super is called for every item, the select item included, so the return value is always
        // the base class's.
        return activity.super$onOptionsItemSelected(item);
    }

    /**
     * Keep above the static block, or this null initializer would erase the join point.
     */
    private static JoinPoint.StaticPart optionsItemJoinPoint = null;

    static {
        initJoinPoints();
    }

    /**
     * Describes onOptionsItemSelected(MenuItem) returning boolean. makeJP combines this static
     * part with the live arguments on each call.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("EvidenceListActivity.java", EvidenceListActivity.class);
        optionsItemJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onOptionsItemSelected", "com.veldafen.prirorex.evidence.EvidenceListActivity", "android.view.MenuItem", "item", "", "boolean"), 190);
    }

    /**
     * The cast to the type variable is unchecked, so a checked Throwable leaves without a throws
     * clause. The RuntimeException return type only lets callers write throw rethrow$(...).
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Lets the static handler reach the superclass method, which a static method cannot call with
     * super.
     */
    private boolean super$onOptionsItemSelected(MenuItem p0) {
        return super.onOptionsItemSelected(p0);
    }

    /**
     * The "cancel" text shown in selection mode.
     */
    static class ClickHandler implements View.OnClickListener {
        /**
         * Assigned by the static block below, so this null initializer must stay above that block.
         */
        private static JoinPoint.StaticPart clickJoinPoint = null;

        static {
            Factory factory = new Factory("EvidenceListActivity.java", ClickHandler.class);
            clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.veldafen.prirorex.evidence.EvidenceListActivity$ClickHandler", "android.view.View", "v", "", "void"), 250);
        }

        /**
         * The activity whose selection mode a tap on the cancel text ends.
         */
        final EvidenceListActivity activity;

        ClickHandler(EvidenceListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            try {
                JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
                LogAndDebounceAspect aspect = LogAndDebounceAspect.aspectOf();
                Object[] args = {this, v, joinPoint};
                // The args array follows handleClick's parameters (handler, view, join point).
                aspect.aroundOnClick(new EvidenceListClickHandlerInvoker(args).linkClosureAndJoinPoint(69648));
            } catch (Throwable undeclared$) {
                throw rethrow$(undeclared$);
            }
        }

        static final void handleClick(ClickHandler handler, View v, JoinPoint joinPoint) {
            // Ends selection mode the same way Back does.
            handler.activity.exitSelectMode();
        }
    }
}
