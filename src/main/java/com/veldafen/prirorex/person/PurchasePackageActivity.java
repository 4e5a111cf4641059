/*
 * Loads the available packages through the presenter and shows each as a PurchasePackageItem
 * inside packageListLayout. The user picks one, then continues to ConfirmPackageActivity with its
 * id, price and title. showPackage builds the items and clicks the first one programmatically. An
 * item's selection reports to onPackageSelected, which stores the choice and deselects items with
 * other ids. A null result or an empty package list opens a dialog whose button finishes the
 * screen. A click reaches doOnClick through LogAndDebounceAspect and onClickBody.
 */
package com.veldafen.prirorex.person;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldafen.prirorex.base.BaseActivity;
import com.veldafen.prirorex.data.PackageResult;
import com.veldafen.prirorex.person.contract.PackageContract;
import com.veldafen.prirorex.person.presenter.PackagePresenter;
import com.veldafen.prirorex.yeahip.R;
import com.veldafen.ui.PurchasePackageItem;
import com.veldafen.ui.dialog.PromptDialog;

import java.util.List;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import app.aop.LogAndDebounceAspect;

public class PurchasePackageActivity extends BaseActivity<PackageContract.PackageView
        ,PackageContract.PackagePresenter>
        implements PackageContract.PackageView, PurchasePackageItem.OnPackageSelectListener {

    private LinearLayout packageListLayout;
    private TextView describeView;

    /**
     * These fields stay empty until onPackageSelected runs; doOnClick treats an empty packageId as
     * no choice.
     */
    private String packageId;
    private String packageTitle;
    /**
     * Passed on unchanged as the package amount to ConfirmPackageActivity.
     */
    private long packageAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_package);
        onPostSetContent();
        // Loading starts only after the views are bound, because showPackage adds items to
        // packageListLayout.
        initViews();
    }

    @Override
    protected void onPostSetContent() {
        super.onPostSetContent();
        packageListLayout = findViewById(R.id.package_list_layout);
        describeView = findViewById(R.id.tv_pay_package_purchase_tip);
        // Lets a long description scroll inside its own TextView.
        describeView.setMovementMethod(ScrollingMovementMethod.getInstance());
        findViewById(R.id.btn_purchase).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // 经由防抖切面执行，原来的处理在 doOnClick，由 PurchasePackageClickAdvice 调用
        try {
            JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
            LogAndDebounceAspect.aspectOf().aroundOnClick(new PurchasePackageClickAdvice(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private void doOnClick(View v) {
        super.onClick(v);
        if(v.getId() == R.id.btn_purchase) {

            // Blocks moving on until some package has been selected.
            if(TextUtils.isEmpty(packageId)) {
                showToast(R.string.pay_package_choose_package_tip);
                return;
            }

            ConfirmPackageActivity.launch(this, packageId, packageAmount, packageTitle);
        }
    }

    @Override
    public PackageContract.PackagePresenter createPresenter() {
        return new PackagePresenter();
    }

    private void initViews() {
        presenter.loadPackage();
    }

    @Override
    public void showPackage(PackageResult packageResult) {
        // A null result opens the dialog and adds no items.
        if(packageResult == null) {
            showEmptyDialog();
            return;
        }

        final String describe = packageResult.getDescribe();
        if(!TextUtils.isEmpty(describe)) {
            // The description is rendered as HTML; an empty one leaves the view's existing text.
            describeView.setText(Html.fromHtml(describe));
        }

        final List<PackageResult.PackageInfo> resultList = packageResult.getResults();
        // A missing or empty package list opens the dialog even when a description was shown.
        if(resultList == null || resultList.isEmpty()) {
            showEmptyDialog();
            return;
        }

        // item position type: 0 single item, 1 first, 2 middle, 3 last
        PurchasePackageItem packageItem;
        if(resultList.size() == 1) {
            packageItem = new PurchasePackageItem(this, 0, resultList.get(0));
            packageItem.setOnItemSelectListener(this);
            // callOnClick runs the item's own attached click listener, which is how the first
            // package becomes the choice without a tap.
            packageItem.callOnClick();
            packageListLayout.addView(packageItem);
        }else {
            for(int i = 0; i < resultList.size(); i++) {
                if(i == 0) {
                    packageItem = new PurchasePackageItem(this, 1, resultList.get(i));
                }else if(i == resultList.size() - 1){
                    packageItem = new PurchasePackageItem(this, 3, resultList.get(i));
                }else {
                    packageItem = new PurchasePackageItem(this, 2, resultList.get(i));
                }

                packageItem.setOnItemSelectListener(this);
                // Only the first item is clicked, so it is the initial choice.
                if(i == 0) {
                    packageItem.callOnClick();
                }
                packageListLayout.addView(packageItem);
            }
        }
    }

    private void showEmptyDialog() {
        new PromptDialog(this, 1)
                .setTitleText(getString(R.string.prompt_tip))
                .setMessage(getString(R.string.pay_package_empty_packages))
                .setPositiveButton(getString(R.string.confirm), new PromptDialog.PositiveListener() {
                    @Override
                    public void onPositive() {
                        finish();
                    }
                }).show();
    }

    @Override
    public void onPackageSelected(String packageId, long price, String title) {
        this.packageId = packageId;
        this.packageAmount = price;
        this.packageTitle = title;
        // Every child is cast to PurchasePackageItem, so packageListLayout must hold only such
        // items or the cast throws ClassCastException.
        for(int i = 0; i < packageListLayout.getChildCount(); i++) {
            View child = packageListLayout.getChildAt(i);
            PurchasePackageItem packageItem = (PurchasePackageItem)child;
            if(packageItem.isSelected()) {
                // Matching is by package id, so the item just chosen, and any item sharing its id,
                // keeps its selection.
                if(!packageId.equals(packageItem.getPackageId())) {
                    packageItem.setSelected(false);
                }
            }
        }
    }

    public static void launch(Context context) {
        final Intent intent = new Intent(context, PurchasePackageActivity.class);
        context.startActivity(intent);
    }

    private static JoinPoint.StaticPart clickJoinPoint;

    static {
        Factory factory = new Factory("PurchasePackageActivity.java", PurchasePackageActivity.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.veldafen.prirorex.person.PurchasePackageActivity", "android.view.View", "v", "", "void"), 56);
    }

    /**
     * 点击切面的闭包（PurchasePackageClickAdvice）调用的入口，执行 onClick 原来的内容
     */
    static final void onClickBody(PurchasePackageActivity activity, View v, org.aspectj.lang.JoinPoint joinPoint) {
        // Static and package-visible so the advice closure can reach the private doOnClick.
        activity.doOnClick(v);
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The method never returns; its RuntimeException type only lets callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }
}
