/*
 * Shows a four-column grid of share targets and sends the chosen one down one of two paths. When a
 * url extra is present, the page shares that link itself: copy, SMS, or a UMWeb through
 * ShareAction. Otherwise it asks the presenter to share the evidence named by the name and id
 * extras. The presenter then calls back into showShareUrl, showShareText, shareToMedia or
 * showEmailResult. Each success path finishes the page.
 */
package com.veldafen.prirorex.share;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import app.media.util.ClipboardUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.veldafen.prirorex.base.BaseActivity;
import com.veldafen.prirorex.data.ShareItem;
import com.veldafen.prirorex.share.adapter.ShareAdapter;
import com.veldafen.prirorex.share.contract.ShareContract;
import com.veldafen.prirorex.share.presenter.SharePresenter;
import com.veldafen.prirorex.yeahip.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享页：分享一条云端证据（向服务器取分享链接），或直接分享一个给定的链接（邀请好友）。
 * 各平台的分享经友盟分享（ShareAction）发出，短信和邮件另行处理。
 */
public class ShareActivity extends BaseActivity<ShareContract.View, ShareContract.Presenter>
        implements ShareContract.View {

    private static final String EXTRA_NAME = "name";
    private static final String EXTRA_ID = "id";
    private static final String EXTRA_URL = "url";

    /**
     * Exactly which mode the page runs in depends on whether url is empty; name and ids are used
     * only when it is. ids holds the single id passed to start.
     */
    private String name;
    private String ids;
    private String url;

    /**
     * 分享一条云端证据。
     */
    public static void start(Context context, String name, String id) {
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra(EXTRA_NAME, name);
        intent.putExtra(EXTRA_ID, id);
        context.startActivity(intent);
    }

    /**
     * Behaves the same as start.
     */
    public static void startWithNameAndId(Context context, String name, String id) {
        start(context, name, id);
    }

    /**
     * 直接分享给定的链接，不经服务器。
     */
    public static void startWithUrl(Context context, String url) {
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }

    @Override
    public ShareContract.Presenter createPresenter() {
        return new SharePresenter();
    }

    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        name = getIntent().getStringExtra(EXTRA_NAME);
        ids = getIntent().getStringExtra(EXTRA_ID);
        url = getIntent().getStringExtra(EXTRA_URL);
        onPostSetContent();
    }

    @Override
    protected void onPostSetContent() {
        super.onPostSetContent();
        List<ShareItem> items = new ArrayList<>();
        int[] types = {ShareItem.SHARE_TYPE_WECHAT, ShareItem.SHARE_TYPE_WECHAT_CIRCLE, ShareItem.SHARE_TYPE_QQ,
                ShareItem.SHARE_TYPE_QZONE, ShareItem.SHARE_TYPE_SINA, ShareItem.SHARE_TYPE_SMS,
                ShareItem.SHARE_TYPE_EMAIL, ShareItem.SHARE_TYPE_LINK};
        for (int type : types) {
            // 直接分享链接时没有服务器发邮件，不显示邮件
            if (type == ShareItem.SHARE_TYPE_EMAIL && !TextUtils.isEmpty(url)) {
                continue;
            }
            items.add(ShareItem.Builder.build(this, type));
        }
        ShareAdapter adapter = new ShareAdapter(this, items);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, android.view.View view, int position) {
                onShareItemClick((ShareItem) quickAdapter.getItem(position));
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setAdapter(adapter);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> finish());
    }

    private void onShareItemClick(ShareItem item) {
        // A non-empty url decides the mode even if name and id were also present in the intent.
        if (!TextUtils.isEmpty(url)) {
            shareUrl(item);
            return;
        }
        switch (item.getType()) {
            case ShareItem.SHARE_TYPE_LINK:
                // 链接只允许查看
                presenter.shareAsLink(item, ids, true);
                break;
            case ShareItem.SHARE_TYPE_EMAIL:
                askEmail(item);
                break;
            default:
                // Every other platform, SMS included, goes to the presenter with the id and name.
                // The presenter picks the callback.
                presenter.shareWithTitle(item, ids, name);
                break;
        }
    }

    /**
     * 邀请等直接给出的链接：复制、短信或分享到平台。
     */
    private void shareUrl(ShareItem item) {
        // The body wraps the app name and url in a format string. The same text is used for SMS
        // and as the description and text for platform shares.
        String body = getString(R.string.common_share_body_format, getString(R.string.app_name), url);
        switch (item.getType()) {
            case ShareItem.SHARE_TYPE_LINK:
                // A null password makes showShareUrl copy just the url.
                showShareUrl(url, null);
                break;
            case ShareItem.SHARE_TYPE_SMS:
                showShareText(body);
                break;
            default:
                UMWeb umWeb = new UMWeb(url);
                umWeb.setTitle(getString(R.string.app_name));
                umWeb.setDescription(body);
                shareToMedia(toPlatform(item.getType()), body, umWeb);
                break;
        }
    }

    private SHARE_MEDIA toPlatform(int type) {
        switch (type) {
            case ShareItem.SHARE_TYPE_SINA:
                return SHARE_MEDIA.SINA;
            case ShareItem.SHARE_TYPE_QQ:
                return SHARE_MEDIA.QQ;
            case ShareItem.SHARE_TYPE_QZONE:
                return SHARE_MEDIA.QZONE;
            case ShareItem.SHARE_TYPE_WECHAT:
                return SHARE_MEDIA.WEIXIN;
            default:
                // Any type not listed, including the WeChat Moments tile, maps to WEIXIN_CIRCLE.
                // SMS, email and link never reach this point.
                return SHARE_MEDIA.WEIXIN_CIRCLE;
        }
    }

    private void askEmail(final ShareItem item) {
        final EditText emailEdit = new EditText(this);
        emailEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        emailEdit.setHint("请输入邮箱地址");
        new AlertDialog.Builder(this)
                .setTitle(R.string.share_email)
                .setView(emailEdit)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    // Surrounding spaces are trimmed. Input with only spaces therefore counts as
                    // empty, and the dialog closes with only the toast.
                    String email = emailEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(email)) {
                        showToast("邮箱地址不能为空");
                        return;
                    }
                    // The address is sent as typed, with no format check here; the outcome comes
                    // back through showEmailResult.
                    presenter.shareByEmail(item, ids, email);
                })
                .show();
    }

    @Override
    public void showEmailResult(boolean success) {
        if (success) {
            showToast("已发送到邮箱");
            // The page stays open after a failure so the user can pick another way to share.
            finish();
        } else {
            showToast("邮件发送失败");
        }
    }

    @Override
    public void showShareUrl(String url, String password) {
        // A password is added after the url. For example, url "U" with password "abcd" copies "U
        // 密码：abcd".
        String text = TextUtils.isEmpty(password) ? url : url + " 密码：" + password;
        ClipboardUtils.copyText(text);
        showToast(R.string.copy_success);
        finish();
    }

    @Override
    public void showShareText(String shareText) {
        // The empty smsto: address lets the SMS app ask for the recipient. The text goes in the
        // sms_body extra.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", shareText);
        try {
            startActivity(intent);
            // The page closes only if an SMS app was found; otherwise it stays open after the
            // toast.
            finish();
        } catch (ActivityNotFoundException e) {
            showToast("未找到可发送短信的应用");
        }
    }

    @Override
    public void shareToMedia(SHARE_MEDIA platform, String body, UMWeb umWeb) {
        new ShareAction(this).setPlatform(platform).withText(body).withMedia(umWeb).share();
        // The page closes right after share() is called and does not wait for the platform's
        // result.
        finish();
    }
}
