/*
 * Shows one package's description and lets the user pick how many to buy, then hands the package
 * id, title, total price and count to the payment screen. launch packs the description JSON, id
 * and price into the intent. onCreate parses them into the views, and setting the count to "1"
 * fires onTextChanged. onTextChanged replaces 0 with 1 and anything above 99 with 99, and shows
 * the running total. Prices are stored in hundredths and shown with two decimals. The pay tap
 * passes through the logging and debounce aspect before reaching doOnClick.
 */
package com.veldafen.prirorex.person;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import com.veldafen.prirorex.base.BaseActivity;
import com.veldafen.prirorex.base.mvp.BasePresenter;
import com.veldafen.prirorex.data.PackageResult;
import com.veldafen.prirorex.yeahip.R;
import com.veldafen.ui.PackageDescribeView;

import java.text.DecimalFormat;
import java.util.List;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import app.aop.LogAndDebounceAspect;

/**
 * 套餐详情
 */
public class ConfirmPackageActivity extends BaseActivity implements TextWatcher {
    private TextView packageTitleView;
    private EditText countInput;
    private TextView totalCostView;
    private LinearLayout contentLayout;
    private String packageId;
    private String packageInfo;
    /**
     * Read from the intent, with 0 when the extra is missing. It is divided by 100 wherever it is
     * shown, so 1990 appears as 19.90.
     */
    private long packagePrice;

    private static final String EXTRA_PACKAGE_DESCRIBE = "package_describe";
    private static final String EXTRA_PACKAGE_ID = "package_id";
    private static final String EXTRA_PACKAGE_INFO = "package_info";
    private static final String EXTRA_PACKAGE_PRICE = "package_price";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_package);
        onPostSetContent();
        // Runs after onPostSetContent because it writes into the views found there, and its
        // setText fires the text watcher registered there.
        initViews();
    }

    @Override
    protected void onPostSetContent() {
        super.onPostSetContent();
        packageTitleView = findViewById(R.id.package_title);
        contentLayout = findViewById(R.id.package_describe_layout);
        countInput = findViewById(R.id.et_package_count);
        totalCostView = findViewById(R.id.tv_total_cost);
        findViewById(R.id.btn_pay).setOnClickListener(this);
        // Registered before initViews sets "1", so the total for one package is shown as soon as
        // the screen opens.
        countInput.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        // 经由防抖切面执行，原来的处理在 doOnClick，由 ConfirmPackageClickAdvice 调用
        try {
            JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
            LogAndDebounceAspect.aspectOf().aroundOnClick(new ConfirmPackageClickAdvice(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private void doOnClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_pay) {
            String count = countInput.getText().toString().trim();
            // An empty count stops the pay flow with a hint toast.
            if (TextUtils.isEmpty(count)) {
                showToast(R.string.pay_package_package_count_hint);
                return;
            }
            int payCount = Integer.parseInt(count);
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            // The long price times the int count is computed as a long before dividing by 100.0.
            // For example, 1990 × 3 = 5970, giving 59.7 and the string "59.70".
            double totalCost = packagePrice * payCount / 100.0;
            String totalPrice = decimalFormat.format(totalCost);
            // The title is taken back from the view; the total is passed as the formatted string.
            PayPackageActivity.launch(ConfirmPackageActivity.this, packageId, packageTitleView.getText().toString().trim(), totalPrice, payCount);
        }
    }

    private void initViews() {
        String describeString = getIntent().getStringExtra(EXTRA_PACKAGE_DESCRIBE);
        packageId = getIntent().getStringExtra(EXTRA_PACKAGE_ID);
        packageInfo = getIntent().getStringExtra(EXTRA_PACKAGE_INFO);
        packagePrice = getIntent().getLongExtra(EXTRA_PACKAGE_PRICE, 0);

        // The description extra is JSON parsed with Gson into a title and a list of content items.
        PackageResult.PackageDescribe describe = new Gson().fromJson(describeString, PackageResult.PackageDescribe.class);
        packageTitleView.setText(describe.getTitle());
        List<PackageResult.PackageDescribe.PackageDescribeContent> items = describe.getContent();
        // One description view is added per item; a null or empty list adds none.
        if (items != null && !items.isEmpty()) {
            for (PackageResult.PackageDescribe.PackageDescribeContent item : items) {
                PackageDescribeView describeView = new PackageDescribeView(ConfirmPackageActivity.this, item);
                contentLayout.addView(describeView);
            }
        }
        // 默认count为1
        countInput.setText("1");
    }

    public static void launch(Context context, String packageId, long packagePrice, String packageInfo) {
        Intent intent = new Intent(context, ConfirmPackageActivity.class);
        intent.putExtra(EXTRA_PACKAGE_DESCRIBE, packageInfo);
        intent.putExtra(EXTRA_PACKAGE_ID, packageId);
        intent.putExtra(EXTRA_PACKAGE_PRICE, packagePrice);
        context.startActivity(intent);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The setText calls below run this method again with the new text, so each correction ends
        // with the total worked out for the corrected value.
        if (!TextUtils.isEmpty(s)) {
            double payCount = Double.parseDouble(s.toString());
            // For example, typing 150 shows the toast, the text becomes "99", and the next pass
            // shows the total for 99.
            if (payCount > 99) {
                showToast("单次最多可购买99份");
                countInput.setText("99");
            } else if (payCount == 0) {
                // 数量为0时重置为1
                countInput.setText("1");
                // Moves the cursor after the "1" that replaced the 0.
                countInput.setSelection(1);
            } else {
                // A leading zero is dropped: "05" is rewritten as "5". The total is shown on the
                // pass that setText triggers, not on this one.
                if (s.toString().startsWith("0")) {
                    countInput.setText(String.valueOf((int) payCount));
                } else {
                    DecimalFormat decimalFormat = new DecimalFormat("0.00");
                    // For example, 2 × 1990 / 100.0 = 39.8, shown as "39.80".
                    double totalCost = payCount * packagePrice / 100.0;
                    String totalPrice = decimalFormat.format(totalCost);
                    totalCostView.setText(getString(R.string.pay_package_package_total_cost_format, totalPrice));
                }
            }
        } else {
            // Empty input shows a total of "0".
            totalCostView.setText(getString(R.string.pay_package_package_total_cost_format, "0"));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    private static JoinPoint.StaticPart clickJoinPoint;

    static {
        Factory factory = new Factory("ConfirmPackageActivity.java", ConfirmPackageActivity.class);
        // Prepared once at class load; the trailing number is passed through as it is.
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.veldafen.prirorex.person.ConfirmPackageActivity", "android.view.View", "v", "", "void"), 62);
    }

    /**
     * 点击切面的闭包（ConfirmPackageClickAdvice）调用的入口，执行 onClick 原来的内容
     */
    static final void handlePayClick(ConfirmPackageActivity activity, View v, org.aspectj.lang.JoinPoint joinPoint) {
        // Forwards only the view to doOnClick; the join point is not used.
        activity.doOnClick(v);
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast erases to Throwable, so the original throwable is thrown unchanged and nothing
        // is ever returned.
        throw (T) thrown;
    }
}
