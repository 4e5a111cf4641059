/*
 * Screen that filters local evidence files by a typed keyword. onCreate inflates the layout and
 * wires the back, clear and search-editor handlers. It then reads the optional file-type extra and
 * attaches or reuses a LocalEvidenceFragment in layout_content. The keyboard's search action
 * strips spaces from the input. If anything is left, it hands the file type and keyword to the
 * fragment's applyFilter; otherwise it shows the search tip as a toast.
 */
package com.veldafen.prirorex.evidence;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.media.util.ScreenUtils;

import com.veldafen.prirorex.base.BaseActivity;
import com.veldafen.prirorex.base.mvp.BasePresenter;
import com.veldafen.prirorex.evidence.downloadrecord.LocalEvidenceFragment;
import com.veldafen.prirorex.yeahip.R;

import me.ralledor.fury.utils.ToastUtils;

/**
 * <p>
 * 搜索本地
 */
public class SearchLocalEvidenceActivity extends BaseActivity {
    /**
     * Absent when opened through start(); readFileType then falls back to -1.
     */
    private static final String EXTRA_FILE_TYPE = "file_type";
    private LocalEvidenceFragment localEvidenceFragment;
    private String keyword;
    private int fileType;

    private ImageView backButton;
    private ImageView clearButton;
    EditText searchInput;

    private void readFileType() {
        fileType = getIntent().getIntExtra(EXTRA_FILE_TYPE, -1);
    }

    private void initViews() {
        // Reads fileType, so readFileType must run first, as it does in onCreate.
        if (getSupportFragmentManager().findFragmentById(R.id.layout_content) instanceof LocalEvidenceFragment) {
            // A LocalEvidenceFragment already in layout_content, such as one the FragmentManager
            // restored after the activity was recreated, is reused so a second copy is not added
            // on top.
            localEvidenceFragment = (LocalEvidenceFragment) getSupportFragmentManager().findFragmentById(R.id.layout_content);
            return;
        }
        localEvidenceFragment = LocalEvidenceFragment.newFilteredInstance(fileType, false, true);
        // The fragment built here is filtered by fileType from the start, before any keyword is
        // entered.
        getSupportFragmentManager().beginTransaction().add(R.id.layout_content, localEvidenceFragment).commit();
    }

    @Override
    protected void onPostSetContent() {
        super.onPostSetContent();
        backButton = findViewById(R.id.iv_back);
        clearButton = findViewById(R.id.iv_clear);
        searchInput = findViewById(R.id.et_search);

        backButton.setOnClickListener(new BackClickListener(this));
        clearButton.setOnClickListener(new ClearClickListener(this));

        searchInput.setHint(R.string.search_tip);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ScreenUtils.hideKeyboard(searchInput);
                    // Every space is removed, not only the ends: "  a b " becomes "ab". Input of
                    // spaces alone becomes empty and gets the toast below.
                    keyword = searchInput.getText().toString().replaceAll(" ", "");
                    if (TextUtils.isEmpty(keyword)) {
                        ToastUtils.showShort(getContext(), getString(R.string.search_tip));
                        // True consumes the search action even when nothing is searched, so the
                        // editor skips its default handling.
                        return true;
                    }
                    localEvidenceFragment.applyFilter(fileType,keyword);
                    return true;
                }
                // Other editor actions return false and fall through to the default handling.
                return false;
            }
        });
    }
    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_ipr);
        // The views must exist before onPostSetContent looks them up. readFileType must run before
        // initViews, which builds the fragment from fileType.
        onPostSetContent();
        readFileType();
        initViews();
    }
    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, SearchLocalEvidenceActivity.class));
    }

    public static void startWithFileType(Context context, int fileType) {
        Intent intent = new Intent(context, SearchLocalEvidenceActivity.class);
        intent.putExtra(EXTRA_FILE_TYPE, fileType);
        context.startActivity(intent);
    }
}
