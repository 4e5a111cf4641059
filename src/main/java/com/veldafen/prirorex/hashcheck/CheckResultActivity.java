/*
 * Shows the outcome of a file or hash check from two intent extras written by start: the
 * AdditionalInfo list and a file-check flag. A null list means failure, giving the fail icon, a
 * hidden detail area and fail text. Any non-null list, even an empty one, means success, with one
 * label/value row per entry. onCreate must read the extras and bind the views before initViews,
 * which uses both.
 */
package com.veldafen.prirorex.hashcheck;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldafen.prirorex.base.BaseActivity;
import com.veldafen.prirorex.base.mvp.BasePresenter;
import com.veldafen.prirorex.data.AdditionalInfo;
import com.veldafen.prirorex.yeahip.R;
import com.veldafen.ui.IconFontTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 核验结果
 */
public class CheckResultActivity extends BaseActivity {
    private IconFontTextView stateIcon;
    private TextView resultText;
    private LinearLayout detailLayout;
    private List<AdditionalInfo> infoList;
    /**
     * Only chooses between file and hash wording.
     */
    private boolean isFileCheck;

    /**
     * Reads the keys written by start; a missing flag defaults to false, which selects hash-check
     * wording.
     */
    private void readExtras() {
        Intent intent = getIntent();
        infoList = intent.getParcelableArrayListExtra("list");
        isFileCheck = intent.getBooleanExtra("isFileCheck", false);
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }


    private void initViews() {
        if (infoList != null) {
            stateIcon.setText(R.string.ic_check_success);
            stateIcon.setTextColor(Color.parseColor("#00D473"));
            // Rows are appended in list order; an empty list gives the success state with no rows.
            for (AdditionalInfo info : infoList) {
                View itemView = createDetailItem(info);
                detailLayout.addView(itemView);
            }
            if (isFileCheck) {
                resultText.setText(R.string.file_check_success);
            } else {
                resultText.setText(R.string.hash_check_success);
            }
        } else {
            stateIcon.setText(R.string.ic_check_fail);
            stateIcon.setTextColor(Color.parseColor("#FF5B5E"));
            detailLayout.setVisibility(View.GONE);
            if (isFileCheck) {
                resultText.setText(R.string.file_check_fail);
            } else {
                resultText.setText(R.string.hash_check_fail);
            }
        }

    }

    @SuppressLint("SetTextI18n")
    private View createDetailItem(AdditionalInfo info) {
        // Inflated with no parent, so layout params are set explicitly below.
        View itemView = LayoutInflater.from(this).inflate(R.layout.list_item_evidence_detail, null);
        TextView titleText = (TextView) itemView.findViewById(R.id.tv_title);
        TextView valueText = (TextView) itemView.findViewById(R.id.tv_value);
        // A full-width colon follows the name, e.g. the name Size becomes the title Size：.
        titleText.setText(info.getName() + "：");
        valueText.setText(info.getValue());
        itemView.setBackgroundResource(R.drawable.shape_stroke_bottom);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so each row spans the detail layout's width
        // and wraps its height.
        itemView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        return itemView;
    }

    @Override
    protected void onPostSetContent() {
        super.onPostSetContent();
        stateIcon = (IconFontTextView) findViewById(R.id.iv_state);
        resultText = (TextView) findViewById(R.id.tv_result);
        detailLayout = (LinearLayout) findViewById(R.id.layout_file_detail);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_result);
        readExtras();
        onPostSetContent();
        initViews();
    }

    public static void start(Context context, List<AdditionalInfo> infoList, boolean isFileCheck) {
        Intent intent = new Intent(context, CheckResultActivity.class);
        // The list is cast to ArrayList, so callers must pass an ArrayList or null. A null list is
        // stored as-is and read back as null, which initViews shows as failure.
        intent.putParcelableArrayListExtra("list", (ArrayList<? extends Parcelable>) infoList);
        intent.putExtra("isFileCheck", isFileCheck);
        context.startActivity(intent);
    }
}
