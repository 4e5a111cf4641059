/*
 * Shows an update prompt after asking the presenter whether a newer version exists. onCreate sets
 * the layout, wires up the prompt's views and buttons while it is still hidden, and then calls
 * checkUpdate, whose answer comes back through onUpdateInfo. When there is a new version the
 * prompt is filled in and shown, and its positive button opens UpdateActivity with the stored
 * download URL; otherwise the screen closes, reporting RESULT_OK if asked to. Clicks pass through
 * LogAndDebounceAspect before handleClick does the work.
 */
package com.veldafen.prirorex.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import app.aop.LogAndDebounceAspect;

import com.veldafen.prirorex.base.BaseActivity;
import com.veldafen.prirorex.data.UpdateInfo;
import com.veldafen.prirorex.update.contract.UpdateContract;
import com.veldafen.prirorex.update.impl.UpdatePresenterImpl;
import com.veldafen.prirorex.yeahip.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class CheckUpdateActivity extends BaseActivity<UpdateContract.UpdateView, UpdateContract.UpdatePresenter>
        implements UpdateContract.UpdateView {

    /**
     * Intent extra read in onUpdateInfo: when it is true and no new version exists, the screen
     * sets RESULT_OK before closing.
     */
    public static final String SHOW_LATEST_TIP_EXTRA = "is_show_already_latest_version_tip";

    private static JoinPoint.StaticPart clickJoinPoint = null;

    private TextView titleView;
    private TextView messageView;
    private String downloadUrl;
    private View promptDialogLayout;

    static {
        initJoinPoints();
    }

    // Builds the static join point used when routing onClick through the aspect
    private static void initJoinPoints() {
        Factory factory = new Factory( "CheckUpdateActivity.java", CheckUpdateActivity.class );
        clickJoinPoint = factory.makeSJP( "method-execution",
                factory.makeMethodSig( "1", "onClick", "com.veldafen.prirorex.update.CheckUpdateActivity", "android.view.View", "v", "",
                        "void" ), 77 );
    }

    /**
     * NEW_TASK is added because this context need not be an activity, and Android requires that
     * flag to start an activity from a non-activity context.
     */
    public static void startCheck(Context context, boolean isShowTip) {
        Intent intent = new Intent( context, CheckUpdateActivity.class );
        intent.putExtra( SHOW_LATEST_TIP_EXTRA, isShowTip );
        intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        context.startActivity( intent );
    }

    /**
     * Starting from an activity lets the caller receive RESULT_OK in onActivityResult when the app
     * is already up to date and the tip extra is true.
     */
    public static void startCheckForResult(Activity activity, boolean isShowTip, int requestCode) {
        Intent intent = new Intent( activity, CheckUpdateActivity.class );
        intent.putExtra( SHOW_LATEST_TIP_EXTRA, isShowTip );
        activity.startActivityForResult( intent, requestCode );
    }

    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }

    @Override
    protected void onPostSetContent() {
        super.onPostSetContent();

        promptDialogLayout = findViewById( R.id.prompt_dialog_layout );
        // Stays hidden until onUpdateInfo confirms a new version, so nothing shows while the check
        // runs.
        promptDialogLayout.setVisibility( View.GONE );

        titleView = (TextView) findViewById( R.id.tv_title );
        messageView = (TextView) findViewById( R.id.tv_message );
        titleView.setText( R.string.update_version_title );
        messageView.setText( R.string.update_version_message );
        findViewById( R.id.tv_negative ).setOnClickListener( this );
        findViewById( R.id.tv_positive ).setOnClickListener( this );
    }

    @Override
    public void onUpdateInfo(UpdateInfo updateInfo) {
        // A null answer closes the screen without setting a result.
        if (updateInfo == null) {
            finish();
            return;
        }

        if (updateInfo.hasNewVersion()) {
            // Records the package hash; UpdateActivity later reads it through its stateHelper to
            // verify the downloaded file.
            stateHelper.setNewVersionPackageHash( updateInfo.getPackageHash() );
            titleView.setText( getString( R.string.update_version_title_format, updateInfo.getCurrentVersion() ) );
            messageView.setText( getString( R.string.update_version_message_format, updateInfo.getUpdateContent() ) );
            messageView.setGravity( Gravity.LEFT );

            promptDialogLayout.setVisibility( View.VISIBLE );

            // Read by handleClick when the positive button is pressed.
            downloadUrl = updateInfo.getDownloadUrl();
        } else {
            if (getIntent().getBooleanExtra( SHOW_LATEST_TIP_EXTRA, false )) {
                setResult( Activity.RESULT_OK );
            }
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    // Click handling is woven through the aspect; the actual work is done in handleClick
    @Override
    public void onClick(View v) {
        try {
            // The activity, the view and the join point are packed into a closure so the aspect's
            // around advice decides when handleClick runs; any throwable from it is rethrown
            // unchanged.
            JoinPoint joinPoint = Factory.makeJP( clickJoinPoint, this, this, v );
            LogAndDebounceAspect aspect = LogAndDebounceAspect.aspectOf();
            Object[] state = {this, v, joinPoint};
            aspect.aroundOnClick( new CheckUpdateClickClosure( state ).linkClosureAndJoinPoint( 69648 ) );
        } catch (Throwable throwable) {
            throw rethrow$( throwable );
        }
    }

    static final void handleClick(CheckUpdateActivity activity, View v, JoinPoint joinPoint) {
        // The base activity's onClick runs first, before this screen's buttons are handled.
        activity.super$onClick( v );
        int id = v.getId();
        if (id == R.id.tv_negative) {
            activity.finish();
        } else if (id == R.id.tv_positive) {
            // UpdateActivity opens only when a download URL is known; the prompt closes either
            // way.
            if (!TextUtils.isEmpty( activity.downloadUrl )) {
                UpdateActivity.start( activity.getContext(), activity.downloadUrl );
            }
            activity.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.layout_promp_dialog );

        // Must come after setContentView so the views exist, and before checkUpdate so
        // onUpdateInfo finds them assigned.
        onPostSetContent();
        presenter.checkUpdate();
    }

    @Override
    public UpdateContract.UpdatePresenter createPresenter() {
        return new UpdatePresenterImpl();
    }

    /**
     * The cast to the type variable T is unchecked and erased, so any throwable, checked ones
     * included, leaves onClick as it was thrown, without wrapping.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private void super$onClick(View v) {
        super.onClick( v );
    }
}
