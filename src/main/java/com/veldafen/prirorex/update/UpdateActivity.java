/*
 * Downloads an update package to a fixed file, checks its MD5 against a stored hash when one is
 * present, and hands the file to the system installer. onCreate reads the URL, binds the views and
 * starts the presenter's download, and the presenter reports back through onProgress, onDownloaded
 * and onError. The state field, set only by inflateContent, records the current phase so that
 * finish can react to it, and pendingCheck holds the hash check so onDestroy can dispose it. Back
 * and cancel both open a confirmation dialog whose positive action stops the download and deletes
 * the partial file.
 */
package com.veldafen.prirorex.update;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.aop.LogAndDebounceAspect;
import app.storage.StoragePaths;
import app.media.util.ByteUtils;
import app.media.util.HashUtil;

import com.veldafen.prirorex.PrirorexApplicationLike;
import com.veldafen.prirorex.base.BaseActivity;
import com.veldafen.prirorex.update.contract.DownloadContract;
import com.veldafen.prirorex.update.impl.DownloadPresenterImpl;
import com.veldafen.prirorex.yeahip.R;
import com.veldafen.network.subscriber.BaseSubscriber;
import com.veldafen.ui.dialog.PromptDialog;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.reactivestreams.Publisher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import me.ralledor.fury.utils.FileUtils;

public class UpdateActivity extends BaseActivity<DownloadContract.DownloadView, DownloadContract.DownloadPresenter>
        implements DownloadContract.DownloadView {
    /**
     * Phases recorded by inflateContent and read only by finish; STATE_NONE holds until
     * startDownload runs.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_CHECKING = 1;
    private static final int STATE_FAILED = 2;
    private static final int STATE_CANCELED = 3;
    private static final int STATE_DOWNLOADING = 4;

    private static JoinPoint.StaticPart clickJoinPoint = null;

    private TextView titleView;
    private TextView percentView;
    private TextView cancelView;
    private ProgressBar progressBar;

    private String downloadUrl;
    private String apkPath;
    private BaseSubscriber<String> pendingCheck;

    private int state = STATE_NONE;

    static {
        initJoinPoints();
    }

    // Builds the static join point used when routing onClick through the aspect
    private static void initJoinPoints() {
        Factory factory = new Factory( "UpdateActivity.java", UpdateActivity.class );
        clickJoinPoint = factory.makeSJP( "method-execution",
                factory.makeMethodSig( "1", "onClick", "com.veldafen.prirorex.update.UpdateActivity", "android.view.View", "v", "", "void" ),
                171 );
    }

    /**
     * The URL travels under the "url" extra, which readIntentExtras reads back.
     */
    public static void start(Context context, String downloadUrl) {
        Intent intent = new Intent( context, UpdateActivity.class );
        intent.putExtra( "url", downloadUrl );
        context.startActivity( intent );
    }

    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }

    @Override
    protected void onPostSetContent() {
        super.onPostSetContent();
        titleView = (TextView) findViewById( R.id.tv_title );
        percentView = (TextView) findViewById( R.id.tv_percent );
        cancelView = (TextView) findViewById( R.id.tv_cancel );
        progressBar = (ProgressBar) findViewById( R.id.progress_bar );

        cancelView.setOnClickListener( this );
    }

    // Click handling is woven through the aspect; the actual work is done in handleClick
    @Override
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP( clickJoinPoint, this, this, v );
            LogAndDebounceAspect aspect = LogAndDebounceAspect.aspectOf();
            Object[] state = {this, v, joinPoint};
            aspect.aroundOnClick( new UpdateClickClosure( state ).linkClosureAndJoinPoint( 69648 ) );
        } catch (Throwable throwable) {
            throw rethrow$( throwable );
        }
    }

    static final void handleClick(UpdateActivity activity, View v, JoinPoint joinPoint) {
        // Only the cancel text has a listener here, and it asks for confirmation rather than
        // stopping at once.
        if (v.getId() == R.id.tv_cancel) {
            activity.showCancelDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_update );

        // Extras and views must be ready before startDownload uses apkPath and downloadUrl.
        readIntentExtras();
        onPostSetContent();
        startDownload();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pendingCheck != null && !pendingCheck.isDisposed()) {
            pendingCheck.dispose();
        }
    }

    private void readIntentExtras() {
        downloadUrl = getIntent().getStringExtra( "url" );
        // Every download writes to the same fixed file name, so startDownload removes any earlier
        // copy first.
        apkPath = StoragePaths.logDirectory( "update_package.apk" );
    }

    @Override
    public void onProgress(final long current, final long total) {
        // runOnUiThread lets the view updates run whatever thread the presenter reports on.
        runOnUiThread( new Runnable() {
            @SuppressLint("SetTextI18n")
            @Override
            public void run() {
                // Multiplying before dividing, in long arithmetic, keeps the precision: 512 of
                // 2048 bytes gives 51200 / 2048 = 25.
                int percent = (int) (current * 100 / total);
                percentView.setText( percent + "%" );
                progressBar.setProgress( percent );
            }
        } );
    }

    private void startDownload() {
        // Marked as downloading first, so a finish during the download is handled as that phase.
        inflateContent( STATE_DOWNLOADING );

        if (FileUtils.isFileExists( apkPath )) {
            FileUtils.deleteRecursively( apkPath );
        }
        presenter.startDownload( apkPath, downloadUrl );
    }

    @Override
    public void onError(Throwable e) {
        // Setting STATE_FAILED before finish makes finish show the download_fail toast, unless
        // security verification is on.
        inflateContent( STATE_FAILED );
        finish();
    }

    @Override
    public void onDownloaded(String path) {
        // A missing file is treated like a failed download.
        if (!FileUtils.isFileExists( path )) {
            onError( null );
            return;
        }

        inflateContent( STATE_CHECKING );
        // With no stored hash the package is installed directly; otherwise it is hashed and
        // compared first.
        if (TextUtils.isEmpty( stateHelper.getNewVersionPackageHash() )) {
            installPackage( path );
        } else {
            verifyDownloadedPackage( path );
        }
    }

    private void verifyDownloadedPackage(final String path) {
        titleView.setText( R.string.checking_package );
        // Hashing runs on the computation scheduler and the result comes back on the main thread;
        // if the file cannot be opened, an empty digest is passed on instead of failing the
        // stream.
        pendingCheck = Flowable.just( path )
                .observeOn( Schedulers.computation() )
                .flatMap( new Function<String, Publisher<String>>() {

                    @Override
                    public Publisher<String> apply(String path) throws Exception {
                        String md5;
                        try {
                            md5 = ByteUtils.bytesToHex( HashUtil.digestStream( "MD5", new FileInputStream( path ) ) );
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            md5 = "";
                        }
                        return Flowable.just( md5 );
                    }
                } )
                .observeOn( AndroidSchedulers.mainThread() )
                .subscribeWith( new BaseSubscriber<String>( getContext() ) {
                    @Override
                    public void onNext(String md5 ) {
                        final String packageHash = stateHelper.getNewVersionPackageHash();
                        // The comparison ignores case, so hex digits in either case match the
                        // stored hash; on success the hash is cleared so a later download is not
                        // checked against it.
                        if (md5.equalsIgnoreCase( packageHash )) {
                            stateHelper.setNewVersionPackageHash( "" );
                            installPackage( path );
                        } else {
                            // A mismatched package is deleted so it is never installed; state
                            // stays STATE_CHECKING, so finish adds no second toast.
                            FileUtils.deleteRecursively( path );
                            showToast( R.string.check_package_fail_please_try_again );
                            finish();
                        }
                    }

                    @Override
                    public void onErrorFinished(boolean throwError, Throwable e) {
                        super.onErrorFinished( throwError, e );
                        // Errors during hashing end as a failed download through onError.
                        UpdateActivity.this.onError( e );
                    }
                } );
    }

    public void installPackage(String apkPath) {
        //重置
        stateHelper.setIsUpdate( false );
        final File file = new File( apkPath );
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri contentUri = FileProvider.getUriForFile( this, "com.veldafen.prirorex.yeahip.fileprovider", file );
            intent = new Intent( Intent.ACTION_VIEW );
            intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
            intent.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION );
            intent.setDataAndType( contentUri, "application/vnd.android.package-archive" );
            startActivity( intent );
        } else {
            intent = new Intent( Intent.ACTION_VIEW );
            intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
            intent.setDataAndType( Uri.fromFile( file ), "application/vnd.android.package-archive" );
            startActivity( intent );
        }

        // finish runs with state STATE_CHECKING, which shows nothing.
        finish();
    }

    @Override
    public void finish() {
        // When isSecurityVerify is true, the toast or dialog for the phase is skipped and the
        // screen simply closes.
        if (!PrirorexApplicationLike.isSecurityVerify()) {
            switch (state) {
                case STATE_CHECKING:
                    break;
                case STATE_FAILED:
                    showToast( R.string.download_fail );
                    break;
                case STATE_CANCELED:
                    break;
                case STATE_DOWNLOADING:
                    showCancelDialog();
                    break;
                default:
                    break;
            }
        }
        super.finish();
        // Called after super.finish so the screen closes with no exit animation.
        overridePendingTransition( 0, 0 );
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; it opens the same confirmation dialog as the
        // cancel button.
        showCancelDialog();
    }

    private void showCancelDialog() {
        new PromptDialog( this )
                .setMessage( getString( R.string.download_cancel_message ) )
                .setPositiveListener( new PromptDialog.PositiveListener() {
                    @Override
                    public void onPositive() {
                        // Cancelling happens only through this positive listener.
                        initViews();
                    }
                } )
                .show();
    }

    private void initViews() {
        // The state is set to STATE_CANCELED first, so the finish at the end shows no toast or
        // dialog.
        inflateContent( STATE_CANCELED );

        // Stops the presenter's download before its partial file is deleted.
        presenter.cancelDownload();

        if (FileUtils.isFileExists( apkPath )) {
            FileUtils.deleteRecursively( apkPath );
        }
        finish();
    }

    private void inflateContent(int state) {
        // Only records the phase; no views change here.
        this.state = state;
    }

    @Override
    public DownloadContract.DownloadPresenter createPresenter() {
        return new DownloadPresenterImpl();
    }

    /**
     * The unchecked, erased cast lets any throwable, checked or not, leave onClick as it was
     * thrown.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
