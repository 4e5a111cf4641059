/*
 * Searchable, paged list of labels. Pressing the keyboard's search action stores the typed keyword
 * and refreshes the list, and each refresh or load-more asks the presenter for that page with the
 * keyword. Results come back through showLabels into the list view, whose refresh and load-more
 * data callbacks replace or extend the adapter. Tapping a label opens the evidence list for it,
 * and back and clear clicks pass through the aspect's around advice to handleClick.
 */
package com.veldafen.prirorex.person;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.aop.LogAndDebounceAspect;
import app.media.util.ScreenUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veldafen.prirorex.base.BaseActivity;
import com.veldafen.prirorex.data.LabelInfo;
import com.veldafen.prirorex.data.ListInfo;
import com.veldafen.prirorex.evidence.EvidenceListActivity;
import com.veldafen.prirorex.person.contract.LabelContract;
import com.veldafen.prirorex.person.presenter.LabelPresenterImpl;
import com.veldafen.prirorex.search.adapter.LabelListAdapter;
import com.veldafen.prirorex.yeahip.R;
import com.veldafen.ui.pulltorefrsh.PtrRecycleView;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.List;

public class LabelActivity extends BaseActivity<LabelContract.LabelView, LabelContract.LabelPresenter> implements LabelContract.LabelView {

    private ImageView backView2;
    private EditText searchEdit;

    private ImageView clearView;
    private PtrRecycleView recycleView;

    /**
     * Built in the field initializer with this activity, before onCreate runs.
     */
    private LabelListAdapter adapter = new LabelListAdapter(this);

    /**
     * Null until the first search, so the first autoRefresh loads with a null keyword; it changes
     * only on the search action, so text typed without pressing search doesn't filter anything.
     */
    private String keyword;

    public static void start(Context context) {
        Intent intent = new Intent(context, LabelActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onPostSetContent() {
        super.onPostSetContent();
        backView2 = (ImageView) findViewById(R.id.iv_back);
        searchEdit = (EditText) findViewById(R.id.et_search);

        clearView = (ImageView) findViewById(R.id.iv_clear);
        recycleView = (PtrRecycleView) findViewById(R.id.mPtrRecycleView);

        backView2.setOnClickListener(this);
        clearView.setOnClickListener(this);

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other editor actions return false and keep their default behavior.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ScreenUtils.hideKeyboard(searchEdit);
                    // The keyword is stored before the refresh so that onRefresh sends the new
                    // text to the presenter.
                    keyword = searchEdit.getText().toString();
                    recycleView.autoRefresh();
                    return true;
                }

                return false;
            }
        });

        recycleView.setAdapter(adapter);
        recycleView.setRecycleListener(new PtrRecycleView.RecycleListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, int position) {
                // Uses the adapter field, not the callback's parameter, and casts the item to
                // LabelInfo.
                EvidenceListActivity.startByLabel(getContext(), (LabelInfo) LabelActivity.this.adapter.getItem(position));
            }

            @Override
            public void onLoadMore(int page, int pageNo) {
                // Both paging callbacks call the same presenter method; only the page arguments
                // passed by the list view differ.
                presenter.loadLabels(keyword, page, pageNo);
            }

            @Override
            public void onRefresh(int page, int pageNo) {
                presenter.loadLabels(keyword, page, pageNo);
            }

            @Override
            public void onLoadMoreData(List infos) {
                adapter.addData(infos);
            }

            @Override
            public void onRefreshData(List infos) {
                adapter.setNewData(infos);
            }
        });
        // Loads the first data as soon as the screen is built, with no keyword yet.
        recycleView.autoRefresh();
    }

    @Override
    protected boolean isToolbarEnabled() {
        // This screen has its own back button, handled in handleClick, in place of the toolbar.
        return false;
    }

    // Woven click handler: the click is routed through the aspect's around advice.
    @Override
    public void onClick(View v) {
        try {
            LogAndDebounceAspect.aspectOf().aroundOnClick(new LabelClickAdvice(new Object[]{this, v, Factory.makeJP(onClickJoinPoint, this, this, v)}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_label);
        onPostSetContent();
    }

    /**
     * Gives the presenter's result to the list view, which passes it on through onRefreshData or
     * onLoadMoreData.
     */
    @Override
    public void showLabels(ListInfo<LabelInfo> labels) {
        recycleView.setData(labels);
    }

    @Override
    public LabelPresenterImpl createPresenter() {
        return new LabelPresenterImpl();
    }

    /**
     * Runs BaseActivity's click handling first, then the handling for each view. Clearing only
     * empties the text field; the keyword and the list keep the last search until the next search
     * action.
     */
    static final void handleClick(LabelActivity labelActivity, View v, JoinPoint joinPoint) {
        labelActivity.superOnClick(v);
        switch (v.getId()) {
            case R.id.iv_clear:
                labelActivity.searchEdit.setText("");
                break;
            case R.id.iv_back:
                labelActivity.finishIfAllowed();
                break;
        }
    }

    /**
     * Lets the static handleClick reach BaseActivity.onClick, which it can't call through super
     * itself.
     */
    private void superOnClick(View v) {
        super.onClick(v);
    }

    static {
        initPointcuts();
    }

    private static JoinPoint.StaticPart onClickJoinPoint;
    private static void initPointcuts() {
        Factory factory = new Factory("LabelActivity.java", LabelActivity.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.veldafen.prirorex.person.LabelActivity", "android.view.View", "v", "", "void"), 112);
    }

    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
