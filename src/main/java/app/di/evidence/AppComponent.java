/*
 * Declares the Dagger component, built from AppModule, that fills @Inject fields in objects
 * created outside Dagger: activities, fragments, custom views, services, a broadcast receiver and
 * network helpers. A target passes itself to the matching inject method, as the aspect does in its
 * constructor. Dagger picks the overload by the argument's static type and injects only the
 * members visible on that type. A subclass therefore needs its own method here to get its extra
 * fields.
 */
package app.di.evidence;

import app.aop.LogAndDebounceAspect;
import app.di.AppModule;
import app.media.util.PayManager;

import com.veldafen.prirorex.base.mvp.BaseMVPView;
import com.veldafen.prirorex.base.mvp.BasePresenter;
import com.veldafen.prirorex.evidence.AudioEvidenceActivity;
import com.veldafen.prirorex.evidence.AudioPreviewActivity;
import com.veldafen.prirorex.evidence.AudioRecordActivity;
import com.veldafen.prirorex.evidence.ConfirmFilePreviewActivity;
import com.veldafen.prirorex.evidence.EvidenceListActivity;
import com.veldafen.prirorex.evidence.FileEditActivity;
import com.veldafen.prirorex.evidence.FileListActivity;
import com.veldafen.prirorex.evidence.HashEvidenceActivity;
import com.veldafen.prirorex.evidence.ImageEvidenceActivity;
import com.veldafen.prirorex.evidence.LocalEditActivity;
import com.veldafen.prirorex.evidence.PreviewActivity;
import com.veldafen.prirorex.evidence.RemoteEditActivity;
import com.veldafen.prirorex.evidence.ScreenshotEvidenceActivity;
import com.veldafen.prirorex.evidence.VideoEvidenceActivity;
import com.veldafen.prirorex.evidence.VideoRecordActivity;
import com.veldafen.prirorex.evidence.WebEvidenceActivity;
import com.veldafen.prirorex.evidence.WebTaskExtractActivity;
import com.veldafen.prirorex.evidence.downloadrecord.DownloadRecordFragment;
import com.veldafen.prirorex.evidence.downloadrecord.LocalEvidenceFragment;
import com.veldafen.prirorex.evidence.downloadrecord.RemoteEvidenceFragment;
import com.veldafen.prirorex.evidence.downloadrecord.UploadTransmissionRecordFragment;
import com.veldafen.prirorex.evidence.downloadrecord.WebTaskFragment;
import com.veldafen.prirorex.home.HomeActivity;
import com.veldafen.prirorex.home.fragment.HomeEvidenceFragment;
import com.veldafen.prirorex.person.ScreenshotSettingActivity;
import com.veldafen.prirorex.person.SettingActivity;
import com.veldafen.prirorex.search.SearchEvidenceActivity;
import com.veldafen.prirorex.search.view.LabelListView;
import com.veldafen.prirorex.search.view.SearchResultView;
import com.veldafen.network.CommonDownloadService;
import com.veldafen.network.CommonUploadService;
import com.veldafen.network.DownloadManager;
import com.veldafen.network.HashTask;
import com.veldafen.network.NetworkConnectionManager;
import com.veldafen.network.ProgressInterceptor;
import com.veldafen.network.UploadFileService;
import com.veldafen.network.UploadManager;
import com.veldafen.receiver.NotifyBroadcastReceiver;
import com.veldafen.service.AudioRecordService;
import com.veldafen.ui.floatview.ScreenShotView;

import dagger.Component;

@Component(modules = AppModule.class)
public interface AppComponent {

    /**
     * This method needs a Context binding. It runs while the aspect class initializes, so the
     * component must already be obtainable before the first woven handler loads that class.
     */
    void inject(LogAndDebounceAspect target);

    void inject(PayManager target);

    /**
     * Only arguments typed as BasePresenter<BaseMVPView> match. A subclass passed here gets only
     * the fields declared in BasePresenter.
     */
    void inject(BasePresenter<BaseMVPView> target);

    /**
     * An activity gains injected fields by declaring them, but a new activity needs its own method
     * added here.
     */
    void inject(AudioEvidenceActivity target);

    void inject(AudioPreviewActivity target);

    void inject(AudioRecordActivity target);

    void inject(ConfirmFilePreviewActivity target);

    void inject(EvidenceListActivity target);

    void inject(FileEditActivity target);

    void inject(FileListActivity target);

    void inject(HashEvidenceActivity target);

    void inject(ImageEvidenceActivity target);

    void inject(LocalEditActivity target);

    void inject(PreviewActivity target);

    void inject(RemoteEditActivity target);

    void inject(ScreenshotEvidenceActivity target);

    void inject(VideoEvidenceActivity target);

    void inject(VideoRecordActivity target);

    void inject(WebEvidenceActivity target);

    void inject(WebTaskExtractActivity target);

    /**
     * The fragment targets follow the same rule and are matched by static type.
     */
    void inject(DownloadRecordFragment target);

    void inject(LocalEvidenceFragment target);

    void inject(RemoteEvidenceFragment target);

    void inject(UploadTransmissionRecordFragment target);

    void inject(WebTaskFragment target);

    void inject(HomeActivity target);

    void inject(HomeEvidenceFragment target);

    void inject(ScreenshotSettingActivity target);

    void inject(SettingActivity target);

    void inject(SearchEvidenceActivity target);

    /**
     * These custom views must call inject themselves, because Android, not Dagger, creates them.
     */
    void inject(LabelListView target);

    void inject(SearchResultView target);

    /**
     * The network services and managers are also built outside Dagger, so each one injects itself
     * through these methods.
     */
    void inject(CommonDownloadService target);

    void inject(CommonUploadService target);

    void inject(UploadFileService target);

    void inject(DownloadManager target);

    void inject(HashTask target);

    void inject(NetworkConnectionManager target);

    void inject(ProgressInterceptor target);

    void inject(UploadManager target);

    void inject(NotifyBroadcastReceiver target);

    void inject(AudioRecordService target);

    /**
     * The floating screenshot view is another object created outside Dagger, so it is listed for
     * member injection.
     */
    void inject(ScreenShotView target);

}
