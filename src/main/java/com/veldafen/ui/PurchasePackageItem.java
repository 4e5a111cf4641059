/*
 * Draws one selectable purchase package row showing the formatted storage size and the price
 * divided by 100 with two decimals. The position type, set before the views are built, picks the
 * background selector and decides whether the select icon is rounded. A click goes as a closure to
 * LogAndDebounceAspect.aroundOnClick. The closure's body selects this row, which shows the icon,
 * and sends the package id, raw price and description to the listener when one is set. Selecting
 * one row changes only that row.
 */
package com.veldafen.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;

import app.aop.LogAndDebounceAspect;
import app.media.util.RoundedCornerTransform;
import app.media.util.ScreenUtils;

import com.veldafen.prirorex.data.PackageResult;
import com.veldafen.prirorex.yeahip.R;

import app.lib.common.image.ImageLoader;
import app.lib.common.image.ImageRequest;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.DecimalFormat;

import me.ralledor.fury.utils.FileSizeUtils;

public class PurchasePackageItem extends LinearLayout {

  //单个的item
  public final static int TYPE_SINGLE = 0;
  //第一个item
  public final static int TYPE_FIRST = 1;
  //中间的item
  public final static int TYPE_MIDDLE = 2;
  //最后一个item
  public final static int TYPE_LAST = 3;

  /**
   * Marker only: it carries no value constraint, so callers are not limited to the four constants
   * above.
   */
  @Retention(RetentionPolicy.RUNTIME)
  public @interface ItemPosition {

  }

  private TextView infoView;
  private TextView priceView;
  private ImageView selectIcon;
  private Context context;
  @ItemPosition
  private int positionType;

  PackageResult.PackageInfo packageInfo;

  public PurchasePackageItem(Context context, @ItemPosition int type, PackageResult.PackageInfo packageInfo) {
    super(context);
    this.context = context;
    // positionType must be set before initViews, which reads it for the icon. packageInfo must be
    // set before bindData, which reads it.
    this.positionType = type;
    initViews();
    this.packageInfo = packageInfo;
    bindData();
  }

  OnPackageSelectListener listener;

  public String getPackageId() {
    return packageInfo.getPackageId();
  }

  public void setOnItemSelectListener(OnPackageSelectListener listener) {
    this.listener = listener;
  }

  @Override
  public void setSelected(boolean selected) {
    super.setSelected(selected);
    // super.setSelected updates the drawable state the background selectors react to; the icon
    // shows only while the row is selected.
    selectIcon.setVisibility(selected ? VISIBLE : GONE);
  }

  private void initViews() {
    View view = LinearLayout.inflate(context, R.layout.list_item_purchase_package, this);
    infoView = view.findViewById(R.id.tv_package_info);
    priceView = view.findViewById(R.id.tv_package_price);
    selectIcon = view.findViewById(R.id.iv_select);

    // With this as the inflate root, the returned view is this row, so the listener covers the
    // whole item.
    view.setOnClickListener(new PurchaseItemClickListener(this));

    ImageRequest<Drawable> builder = ImageLoader.with(context).load(R.drawable.ic_select);
    // Only first and single rows round the icon. They use 5 dp converted to pixels as the first
    // corner argument and 0 for the other three.
    if (positionType == TYPE_FIRST || positionType == TYPE_SINGLE) {
      int radius = ScreenUtils.dp2px(context, 5.0F);
      builder = builder.apply(RequestOptions.bitmapTransform(new RoundedCornerTransform(radius, 0.0F, 0.0F, 0.0F)));
    }
    builder.into(selectIcon);

  }

  private void bindData() {
    String spaceStr = FileSizeUtils.formatSize(packageInfo.getSpace());
    infoView.setText(spaceStr);

    String moneyStr = formatPrice(packageInfo.getMoney());
    priceView.setText(context.getString(R.string.pay_package_price_format, moneyStr));

    // There is no default branch, so a type outside 0 to 3 leaves the background unset.
    switch (positionType) {
      case TYPE_SINGLE:
        setBackgroundResource(R.drawable.selector_purchase_package_single_item);
        break;
      case TYPE_FIRST:
        setBackgroundResource(R.drawable.selector_purchase_package_first_item);
        break;
      case TYPE_MIDDLE:
        setBackgroundResource(R.drawable.selector_purchase_package_middle_item);
        break;
      case TYPE_LAST:
        setBackgroundResource(R.drawable.selector_purchase_package_last_item);
        break;
    }
  }

  /**
   * Divides by 100 and always prints two decimals: 1999 gives 19.99, 500 gives 5.00 and 5 gives
   * 0.05.
   */
  private String formatPrice(long money) {
    //分 元
    float moneyF = money / 100f;
    DecimalFormat df = new DecimalFormat("0.00");
    return  df.format(moneyF);
  }

  /**
   * Receives the raw money value, not the formatted string shown in the row.
   */
  public interface OnPackageSelectListener {

    void onPackageSelected(String packageId, long money, String describe);
  }

  /**
   * onClick does not act itself. It wraps itself, the view and a join point in a
   * PurchaseItemClickClosure for the aspect, whose run calls performClick.
   */
  static class PurchaseItemClickListener implements View.OnClickListener {

    private static JoinPoint.StaticPart onClickStaticPart = null;

    final PurchasePackageItem packageItem;

    static {
      initStaticPart();
    }

    PurchaseItemClickListener(PurchasePackageItem packageItem) {
      this.packageItem = packageItem;
    }

    private static void initStaticPart() {
      Factory jpf = new Factory("PurchasePackageItem.java", PurchaseItemClickListener.class);
      onClickStaticPart = jpf.makeSJP("method-execution", jpf.makeMethodSig("1", "onClick",
          "com.veldafen.ui.PurchasePackageItem$1", "android.view.View", "v", "", "void"), 99);
    }

    @Override
    public void onClick(View v) {
      try {
        JoinPoint jp = Factory.makeJP(onClickStaticPart, this, this, v);
        Object[] args = {this, v, jp};
        // Array order must match the slots PurchaseItemClickClosure.run reads.
        LogAndDebounceAspect.getInstance().aroundOnClick(new PurchaseItemClickClosure(args).linkClosureAndJoinPoint(69648));
      } catch (Throwable throwable) {
        // rethrow never returns. The throw marks the path as ending, so checked throwables from
        // the aspect propagate unchanged.
        throw rethrow(throwable);
      }
    }

    static final void performClick(PurchaseItemClickListener purchaseItemClickListener, View v, JoinPoint jp) {
      // The row is selected before the report, and even when no listener is set.
      purchaseItemClickListener.packageItem.setSelected(true);
      if (purchaseItemClickListener.packageItem.listener != null) {
        purchaseItemClickListener.packageItem.listener.onPackageSelected(purchaseItemClickListener.packageItem.packageInfo.getPackageId(), purchaseItemClickListener.packageItem.packageInfo.getMoney(), purchaseItemClickListener.packageItem.packageInfo.getDescribe());
      }
    }

    // 不声明受检异常而原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }
}
