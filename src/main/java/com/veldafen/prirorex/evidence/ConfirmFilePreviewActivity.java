/*
 * Downloads a confirmation PDF for one file id and previews it in a WebView, with its extraction
 * code and a help link shown above it. Once storage permission is granted, initViews asks the
 * presenter for the extraction code. onExtractionResult then either shows a PDF already on disk or
 * passes the temp path to verifyExtractionCode, and showCode later copies that temp file to the
 * PDF path and inflates the preview. Download progress reaches the loading bar both through
 * onProgress and through event-bus ProgressEvents whose name matches fileId. The menu handler and
 * both link spans run their bodies through LogAndDebounceAspect around advice, with invoker
 * objects calling back the static bridge methods.
 */
package com.veldafen.prirorex.evidence;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.storage.StoragePaths;
import app.media.util.ClickThrottle;
import app.media.util.FileHelper;
import app.media.util.FileOpener;

import com.veldafen.components.bus.EventBus;
import com.veldafen.components.bus.annotation.Subscribe;
import com.veldafen.components.bus.event.ProgressEvent;
import com.veldafen.prirorex.PrirorexApplicationLike;
import com.veldafen.prirorex.base.BaseActivity;
import com.veldafen.prirorex.data.ExtractionCodeResult;
import com.veldafen.prirorex.evidence.contract.ExtractionCodeContract;
import com.veldafen.prirorex.evidence.presenter.ExtractionCodePresenter;
import com.veldafen.prirorex.h5.PrirorexWebViewActivity;
import com.veldafen.prirorex.yeahip.R;
import com.veldafen.ui.EmptyView;
import com.veldafen.ui.LoadingView;

import java.io.File;

import javax.inject.Inject;

import me.ralledor.fury.utils.FileUtils;
import me.ralledor.fury.utils.ToastUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import app.aop.LogAndDebounceAspect;
import org.aspectj.runtime.internal.Conversions;

public class ConfirmFilePreviewActivity extends BaseActivity<ExtractionCodeContract.ExtractionCodeView, ExtractionCodePresenter> implements ExtractionCodeContract.ExtractionCodeView {

    /**
     * Id from the launching intent; it names both local files and filters ProgressEvents in
     * onEvent.
     */
    String fileId;
    @Inject
    public EventBus eventBus;
    /**
     * Filled by onExtractionResult on success and opened by HelpLinkSpan; null until a code has
     * arrived.
     */
    String helpUrl;
    /**
     * The download is expected at the .tmp path and is copied to the .pdf path only when showCode
     * finds it there; a .pdf left from an earlier open skips the download.
     */
    private String tempFilePath, pdfFilePath;
    private String extractionCode, expireTime;
    private LinearLayout loadingLayout;
    private TextView tipText;
    private ProgressBar progressBar;
    private Button cancelButton;
    private static final String FILE_ID_KEY = "file_id";
    private MenuItem downloadMenuItem;
    private ViewStub previewStub;
    private TextView extractionCodeView;
    /**
     * Set by the stub's inflate listener; doubles as the "preview is shown" flag that stops
     * showPreview from inflating twice and makes onExtractionResult only refresh the code text.
     */
    private boolean previewInflated;
    private EmptyView emptyView;
    private WebView webView;
    private LoadingView loadingView2;
    /**
     * totalSize keeps the first total reported; loadedSize is the latest byte count. Each
     * percentage is computed from that report's own total.
     */
    private long totalSize, loadedSize;

    @Override
    protected void finishIfAllowed() {
        super.finishIfAllowed();
        // Stops the running download after the base step.
        presenter.cancelRequest();
    }

    @Override
    protected void onPostSetContent() {
        super.onPostSetContent();
        loadingLayout = findViewById(R.id.loading_layout);
        tipText = findViewById(R.id.tv_tip);
        progressBar = findViewById(R.id.loading_progress);
        cancelButton = findViewById(R.id.btn_cancel);
        // Passing this works because the base class supplies View.OnClickListener.
        cancelButton.setOnClickListener(this);

        previewStub = findViewById(R.id.view_stub_preview_layout);
        // The listener fires inside previewStub.inflate(), so previewInflated is already true when
        // showPreview continues past that call.
        previewStub.setOnInflateListener(new ViewStub.OnInflateListener() {
            @Override
            public void onInflate(ViewStub stub, View inflated) {
                previewInflated = true;
            }
        });
    }

    @Override
    protected void onStoragePermissionResult(boolean granted) {
        // Denied permission ends in the permission dialog; only a grant reaches initViews and the
        // network request.
        if (!granted) {
            showPermissionDialogAndFinish(R.string.io_premission_request_message, true);
        } else {
            initViews();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to come before register, because eventBus is the injected field.
        PrirorexApplicationLike.getDaggerComponent().inject(this);
        setContentView(R.layout.activity_confirm_file_preview);
        eventBus.register(this);
        // Called right after setContentView so the loading views exist before any progress or
        // result callback updates them.
        onPostSetContent();

        Intent intent = getIntent();
        fileId = intent.getStringExtra(FILE_ID_KEY);
        StringBuffer sb = new StringBuffer();
        sb.append("confirm_").append(fileId);
        // For fileId "42" the names are "confirm_42.pdf" and "confirm_42.tmp", each resolved by
        // StoragePaths.documentDirectory.
        pdfFilePath = StoragePaths.documentDirectory(sb.toString() + ".pdf");
        tempFilePath = StoragePaths.documentDirectory(sb.toString() + ".tmp");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_confirm_file_preview, menu);
        // Kept so showPreview can reveal the download item; showPreview therefore needs the
        // options menu to have been created first.
        downloadMenuItem = menu.findItem(R.id.menu_download);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
        // Stops, clears and detaches the preview WebView before destroy, since WebView.destroy is
        // meant for a view already removed from its parent. The field is null when the preview
        // never inflated.
        if (webView != null) {
            webView.stopLoading();
            webView.onPause();
            webView.clearCache(true);
            webView.clearHistory();
            webView.removeAllViews();
            webView.destroyDrawingCache();
            ViewGroup viewGroup = (ViewGroup) webView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    @Subscribe
    public void onEvent(ProgressEvent event) {
        if (event == null) {
            return;
        }
        String name = event.getName();
        // Only events whose name equals fileId update this screen; an empty name is ignored.
        if (TextUtils.isEmpty(name) || !name.equals(fileId)) {
            return;
        }
        long start = event.getStartTime();
        long end = event.getEndTime();

        if (totalSize == 0L) {
            totalSize = end;
        }
        // Event start is read as bytes loaded and end as the total: start 300 with end 1200 gives
        // 100*300/1200 = 25, shown as 25% and set on the bar.
        loadedSize = start;
        int progress = (int) (100 * loadedSize / end);
        String tip = "正在加载" + progress + "%";
        tipText.setText(tip);
        progressBar.setProgress(progress);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 经由防抖切面执行，原来的处理在 doOptionsItemSelected，由 ConfirmFilePreviewMenuInvoker 调用
        try {
            // The static join-point part built in the class initializer describes this method; the
            // advice returns an Object that is unboxed back to boolean.
            JoinPoint joinPoint = Factory.makeJP(menuJoinPoint, this, this, item);
            return Conversions.booleanValue(LogAndDebounceAspect.aspectOf().aroundOptionsItemSelected(new ConfirmFilePreviewMenuInvoker(new Object[]{this, item, joinPoint}).linkClosureAndJoinPoint(69648)));
        } catch (Throwable thrown) {
            // Any throwable from the advice, checked ones included, leaves unchanged.
            throw sneakyThrow(thrown);
        }
    }

    private boolean doOptionsItemSelected(MenuItem item) {
        // The download item hands the local PDF to an outside viewer, with a MIME type taken from
        // its path. Every item, this one included, still goes on to the base handler.
        if (item.getItemId() == R.id.menu_download) {
            FileOpener.openFile(ConfirmFilePreviewActivity.this, new File(pdfFilePath), FileHelper.getMimeType(pdfFilePath));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When settingsPending is set and the storage check now passes, the granted path runs
        // again on resume.
        if (settingsPending && checkStoragePermission()) {
            onStoragePermissionResult(true);
        }
    }

    @Override
    public ExtractionCodePresenter createPresenter() {
        return new ExtractionCodePresenter();
    }

    @Override
    public void showCode(String code) {
        // Copying and then deleting the temp file keeps the PDF path free of anything but a copied
        // download; a failed copy leaves the temp file where it is and shows the failure text.
        if (FileUtils.isFileExists(tempFilePath)) {
            if (FileUtils.copyFile(tempFilePath, pdfFilePath)) {
                FileUtils.deleteRecursively(tempFilePath);
                showPreview();
            } else {
                showDownloadFailed();
            }
        } else {
            showDownloadFailed();
        }
    }

    @Override
    public void onError(Throwable e) {
        // Shows the failure text, then toasts the exception message.
        showDownloadFailed();
        ToastUtils.showShort(ConfirmFilePreviewActivity.this, e.getMessage());
    }

    @Override
    public void onProgress(long progress, long max) {
        if (totalSize == 0L) {
            totalSize = max;
        }
        loadedSize = progress;
        // Multiplying in long before the int cast keeps large sizes from overflowing: 512 of 2048
        // bytes gives 100*512/2048 = 25.
        int p = (int) (100 * loadedSize / max);
        String tip = "正在加载" + p + "%";
        tipText.setText(tip);
        progressBar.setProgress(p);
    }

    @Override
    public void onExtractionResult(boolean success, ExtractionCodeResult result) {
        if (success) {
            extractionCode = result.getExtractCode();
            expireTime = result.getExprireTime();
            helpUrl = result.getAppHelpUrl();
            // Once the preview is up, for example after a tap on the code span requests a new
            // code, only the code text is refreshed.
            if (previewInflated) {
                showExtractionCode();
            } else {
                // A PDF left by an earlier open is shown without downloading; otherwise
                // verifyExtractionCode gets the temp path that showCode later checks.
                if (FileUtils.isFileExists(pdfFilePath)) {
                    showPreview();
                } else {
                    presenter.verifyExtractionCode(fileId, tempFilePath);
                }
                // Runs in both branches; after showPreview the loading layout is hidden, so this
                // text shows only while waiting for the download.
                tipText.setText("正在加载");
            }
        } else {
            showDownloadFailed();
        }
    }

    /**
     * Launch entry point: the id travels under FILE_ID_KEY and is read back in onCreate.
     */
    public static void start(Context context, String confirmFileId) {
        Intent intent = new Intent(context, ConfirmFilePreviewActivity.class);
        intent.putExtra(FILE_ID_KEY, confirmFileId);
        context.startActivity(intent);
    }

    /**
     * A leftover temp file is deleted first, so showCode only copies what this download wrote. The
     * code is asked for first; onExtractionResult then starts the download.
     */
    private void initViews() {
        if (FileUtils.isFileExists(tempFilePath)) {
            FileUtils.deleteRecursively(tempFilePath);
        }
        presenter.requestExtractionCode(fileId);
    }

    private void showExtractionCode() {
        String info = getString(R.string.extraction_code_format, extractionCode, expireTime);
        SpannableStringBuilder span = new SpannableStringBuilder(info);
        // Both spans cover the two characters before the last one of the formatted string. For a
        // 20-character string that is indices 17 and 18, so the format resource must end with the
        // tappable text plus one more character.
        span.setSpan(new ExtractionCodeSpan(), info.length() - 3, info.length() - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        span.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.top_tip_link_text)),
                info.length() - 3,
                info.length() - 1,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        );
        extractionCodeView.setText(span);
        // LinkMovementMethod is what lets taps reach the ClickableSpan.
        extractionCodeView.setMovementMethod(LinkMovementMethod.getInstance());
        // 设置高亮色为透明色
        extractionCodeView.setHighlightColor(Color.TRANSPARENT);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void showPreview() {
        // A ViewStub can be inflated only once, so later calls from onExtractionResult or showCode
        // return here.
        if (previewInflated) {
            return;
        }
        View previewLayout = previewStub.inflate();
        extractionCodeView = previewLayout.findViewById(R.id.tv_extraction_code);
        TextView tv = previewLayout.findViewById(R.id.tv_help);
        previewLayout.findViewById(R.id.tip_layout).setVisibility(View.GONE);
        showExtractionCode();
        String tip = getString(R.string.confirm_file_tip);
        SpannableStringBuilder span = new SpannableStringBuilder(tip);
        // The help link spans the last six characters of the tip, e.g. indices 14 to 19 of a
        // 20-character tip.
        span.setSpan(new HelpLinkSpan(), tip.length() - 6, tip.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        span.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.top_tip_link_text)),
                tip.length() - 6,
                tip.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        );
        tv.setText(span);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        // 设置高亮色为透明色
        tv.setHighlightColor(Color.TRANSPARENT);
        loadingView2 = previewLayout.findViewById(R.id.loading_view);
        emptyView = previewLayout.findViewById(R.id.empty_view);
        webView = previewLayout.findViewById(R.id.webView);
        webView.setVerticalScrollBarEnabled(false);
        // The client switches between the loading view, the WebView and the empty view as the page
        // starts, finishes or fails.
        webView.setWebViewClient(new PreviewWebViewClient());
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // File access and file-URL access let the local page reach file paths; universal access
        // from file URLs stays off.
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setAllowUniversalAccessFromFileURLs(false);

        // The asset page receives the PDF path as its query string.
        webView.loadUrl("file:///android_asset/index.htm?" + pdfFilePath);
        // Swaps the download progress and cancel button for the preview and the download menu
        // item.
        loadingLayout.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        downloadMenuItem.setVisible(true);
    }

    private void showDownloadFailed() {
        // The loading layout stays visible, so the failure text replaces the progress tip in
        // place.
        progressBar.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        tipText.setText(R.string.download_confirm_file_fail);
    }

    private void showWebLoading(boolean show) {
        loadingView2.setVisibility(show ? View.VISIBLE : View.GONE);
        webView.setVisibility(show ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * withNetwork picks emptyView.showError over showEmpty; the WebView client passes true.
     */
    private void showLoadError(boolean withNetwork) {
        loadingView2.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        if (withNetwork) {
            emptyView.showError();
        } else {
            emptyView.showEmpty();
        }
    }

    /**
     * Maps page start, finish and error to the three preview states through showWebLoading and
     * showLoadError.
     */
    private class PreviewWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            showWebLoading(false);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            showWebLoading(true);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            showLoadError(true);
            super.onReceivedError(view, request, error);
        }
    }

    /**
     * Tappable code text: a tap asks for the extraction code again, and onExtractionResult handles
     * the reply in its preview-up branch.
     */
    class ExtractionCodeSpan extends ClickableSpan {

        @Override
        public void onClick(@NonNull View widget) {
            // 经由防抖切面执行，原来的处理在 doOnClick，由 ConfirmFilePreviewExtractionCodeClickInvoker 调用
            try {
                JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, widget);
                LogAndDebounceAspect.aspectOf().aroundOnClick(new ConfirmFilePreviewExtractionCodeClickInvoker(new Object[]{this, widget, joinPoint}).linkClosureAndJoinPoint(69648));
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }

        private void doOnClick(@NonNull View widget) {
            // ClickThrottle keys repeats on the tapped view's id; a repeat shows a toast instead
            // of sending another request.
            if (ClickThrottle.isRepeatedKey(widget.getId())) {
                showToast(R.string.double_click);
            } else {
                presenter.requestExtractionCode(fileId);
            }
        }

        private static JoinPoint.StaticPart clickJoinPoint;

        static {
            // Built once when the class loads; it describes onClick's signature and is reused for
            // every join point made in onClick.
            Factory factory = new Factory("ConfirmFilePreviewActivity.java", ConfirmFilePreviewActivity.ExtractionCodeSpan.class);
            clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.veldafen.prirorex.evidence.ConfirmFilePreviewActivity$ExtractionCodeSpan", "android.view.View", "widget", "", "void"), 423);
        }

        /** Click body that ConfirmFilePreviewExtractionCodeClickInvoker runs for the aspect. */
        static final void onExtractionCodeClick(ExtractionCodeSpan span, View widget, JoinPoint joinPoint) {
            span.doOnClick(widget);
        }
    }

    /**
     * Help link text: a tap opens helpUrl from the latest successful extraction result in
     * PrirorexWebViewActivity.
     */
    class HelpLinkSpan extends ClickableSpan {

        @Override
        public void onClick(@NonNull View widget) {
            // 经由防抖切面执行，原来的处理在 doOnClick，由 ConfirmFilePreviewHelpLinkClickInvoker 调用
            try {
                JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, widget);
                LogAndDebounceAspect.aspectOf().aroundOnClick(new ConfirmFilePreviewHelpLinkClickInvoker(new Object[]{this, widget, joinPoint}).linkClosureAndJoinPoint(69648));
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }

        private void doOnClick(@NonNull View widget) {
            PrirorexWebViewActivity.launch(ConfirmFilePreviewActivity.this, helpUrl);
        }

        private static JoinPoint.StaticPart clickJoinPoint;

        static {
            Factory factory = new Factory("ConfirmFilePreviewActivity.java", ConfirmFilePreviewActivity.HelpLinkSpan.class);
            clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.veldafen.prirorex.evidence.ConfirmFilePreviewActivity$HelpLinkSpan", "android.view.View", "widget", "", "void"), 441);
        }

        /** Click body that ConfirmFilePreviewHelpLinkClickInvoker runs for the aspect. */
        static final void openHelp(HelpLinkSpan span, View widget, JoinPoint joinPoint) {
            span.doOnClick(widget);
        }
    }

    private static JoinPoint.StaticPart menuJoinPoint;

    static {
        // Built once when the class loads and reused for every join point made in
        // onOptionsItemSelected.
        Factory factory = new Factory("ConfirmFilePreviewActivity.java", ConfirmFilePreviewActivity.class);
        menuJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onOptionsItemSelected", "com.veldafen.prirorex.evidence.ConfirmFilePreviewActivity", "android.view.MenuItem", "item", "", "boolean"), 199);
    }

    /**
     * Menu body that ConfirmFilePreviewMenuInvoker runs once the aspect lets the item
     * through: the body of onOptionsItemSelected.
     */
    static final boolean handleOptionsItemSelected(ConfirmFilePreviewActivity activity, MenuItem item, JoinPoint joinPoint) {
        return activity.doOptionsItemSelected(item);
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes this cast unchecked, so a checked throwable escapes with no throws clause;
        // the RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
