/*
 * Fills in the dependencies of each object type listed by the AppComponent inject overloads, using
 * one AppModule as the only source of values. A caller creates it through
 * builder().component(module).build(). Each public inject(target) hands off to a private method
 * that reads values from the module through the static proxyProvide factory calls and passes them,
 * one setter per dependency, to that target's members-injector. Three objects (FileAdapter,
 * FileEditAdapter and LabelListPresenterImpl) are built here rather than passed in: each comes
 * from a factory's newInstance and then gets its own member injection. The module reference is the
 * only shared state, and this class caches nothing, so whether two targets share an instance
 * depends on the module's provide methods.
 */
package app.di.evidence;

import app.di.AccountServiceFactory;
import app.di.AppContextFactory;
import app.di.AppModule;
import app.di.BusFactory;
import app.di.DeviceServiceFactory;
import app.di.GsonFactory;
import app.di.ImageLoaderFactory;
import app.di.SettingsFactory;
import app.di.SyncServiceFactory;
import app.di.UiManagerFactory;

import app.aop.AspectMembersInjector;
import app.aop.LogAndDebounceAspect;
import app.media.util.PayManager;
import app.media.util.PayManagerMembersInjector;

import dagger.internal.Preconditions;

import com.veldafen.prirorex.base.mvp.BaseMVPView;
import com.veldafen.prirorex.base.mvp.BasePresenter;
import com.veldafen.prirorex.base.mvp.BasePresenterFactory;

import com.veldafen.prirorex.evidence.AudioEvidenceActivity;
import com.veldafen.prirorex.evidence.AudioPreviewActivity;
import com.veldafen.prirorex.evidence.AudioPreviewActivityMembersInjector;
import com.veldafen.prirorex.evidence.AudioRecordActivity;
import com.veldafen.prirorex.evidence.AudioRecordActivityMembersInjector;
import com.veldafen.prirorex.evidence.ConfirmFilePreviewActivity;
import com.veldafen.prirorex.evidence.ConfirmFilePreviewActivityMembersInjector;
import com.veldafen.prirorex.evidence.EvidenceListActivity;
import com.veldafen.prirorex.evidence.FileEditActivity;
import com.veldafen.prirorex.evidence.FileEditActivityMembersInjector;
import com.veldafen.prirorex.evidence.FileListActivity;
import com.veldafen.prirorex.evidence.FileListActivityInjector;
import com.veldafen.prirorex.evidence.HashEvidenceActivity;
import com.veldafen.prirorex.evidence.HashEvidenceActivityInjector;
import com.veldafen.prirorex.evidence.ImageEvidenceActivity;
import com.veldafen.prirorex.evidence.ImageEvidenceActivityInjector;
import com.veldafen.prirorex.evidence.LocalEditActivity;
import com.veldafen.prirorex.evidence.LocalEditActivityMembersInjector;
import com.veldafen.prirorex.evidence.PreviewActivity;
import com.veldafen.prirorex.evidence.PreviewActivityMembersInjector;
import com.veldafen.prirorex.evidence.RemoteEditActivity;
import com.veldafen.prirorex.evidence.RemoteEditActivityMembersInjector;
import com.veldafen.prirorex.evidence.ScreenshotEvidenceActivity;
import com.veldafen.prirorex.evidence.ScreenshotEvidenceActivityMembersInjector;
import com.veldafen.prirorex.evidence.VideoEvidenceActivity;
import com.veldafen.prirorex.evidence.VideoEvidenceActivityInjector;
import com.veldafen.prirorex.evidence.VideoRecordActivity;
import com.veldafen.prirorex.evidence.VideoRecordActivityInjector;
import com.veldafen.prirorex.evidence.WebEvidenceActivity;
import com.veldafen.prirorex.evidence.WebEvidenceActivityInjector;
import com.veldafen.prirorex.evidence.WebTaskExtractActivity;
import com.veldafen.prirorex.evidence.WebTaskExtractActivityInjector;
import com.veldafen.prirorex.evidence.adapter.FileAdapter;
import com.veldafen.prirorex.evidence.adapter.FileAdapterFactory;
import com.veldafen.prirorex.evidence.adapter.FileAdapterMembersInjector;
import com.veldafen.prirorex.evidence.adapter.FileEditAdapter;
import com.veldafen.prirorex.evidence.adapter.FileEditAdapterFactory;
import com.veldafen.prirorex.evidence.adapter.FileEditAdapterMembersInjector;
import com.veldafen.prirorex.evidence.downloadrecord.DownloadRecordFragment;
import com.veldafen.prirorex.evidence.downloadrecord.DownloadRecordFragmentInjector;
import com.veldafen.prirorex.evidence.downloadrecord.FragmentMembersInjector;
import com.veldafen.prirorex.evidence.downloadrecord.LocalEvidenceFragment;
import com.veldafen.prirorex.evidence.downloadrecord.LocalEvidenceFragmentMembersInjector;
import com.veldafen.prirorex.evidence.downloadrecord.RemoteEvidenceFragment;
import com.veldafen.prirorex.evidence.downloadrecord.UploadTransmissionRecordFragment;
import com.veldafen.prirorex.evidence.downloadrecord.UploadTransmissionRecordFragmentMembersInjector;
import com.veldafen.prirorex.evidence.downloadrecord.WebTaskFragment;
import com.veldafen.prirorex.evidence.downloadrecord.WebTaskFragmentMembersInjector;
import com.veldafen.prirorex.home.HomeActivity;
import com.veldafen.prirorex.home.HomeActivityMembersInjector;
import com.veldafen.prirorex.home.fragment.HomeEvidenceFragment;
import com.veldafen.prirorex.home.fragment.HomeEvidenceFragmentMembersInjector;
import com.veldafen.prirorex.person.ScreenshotSettingActivity;
import com.veldafen.prirorex.person.SettingActivity;
import com.veldafen.prirorex.person.SettingActivityInjector;
import com.veldafen.prirorex.search.SearchEvidenceActivity;
import com.veldafen.prirorex.search.SearchEvidenceActivity_MembersInjector;
import com.veldafen.prirorex.search.presenter.LabelListPresenterImpl;
import com.veldafen.prirorex.search.presenter.LabelListPresenterImpl_Factory;
import com.veldafen.prirorex.search.presenter.LabelListPresenterImpl_MembersInjector;
import com.veldafen.prirorex.search.view.LabelListView;
import com.veldafen.prirorex.search.view.LabelListView_MembersInjector;
import com.veldafen.prirorex.search.view.SearchResultView;
import com.veldafen.prirorex.search.view.SearchResultView_MembersInjector;
import com.veldafen.network.CommonDownloadService;
import com.veldafen.network.CommonUploadService;
import com.veldafen.network.DownloadManager;
import com.veldafen.network.DownloadManagerInjector;
import com.veldafen.network.DownloadServiceMembersInjector;
import com.veldafen.network.HashTask;
import com.veldafen.network.HashTaskInjector;
import com.veldafen.network.NetworkConnectionManager;
import com.veldafen.network.NetworkConnectionManagerInjector;
import com.veldafen.network.ProgressInterceptor;
import com.veldafen.network.ProgressInterceptor_MembersInjector;
import com.veldafen.network.UploadFileService;
import com.veldafen.network.UploadFileService_MembersInjector;
import com.veldafen.network.UploadManager;
import com.veldafen.network.UploadManager_MembersInjector;
import com.veldafen.receiver.NotifyBroadcastReceiver;
import com.veldafen.receiver.NotifyReceiverMembersInjector;
import com.veldafen.service.AudioRecordService;
import com.veldafen.service.AudioRecordServiceInjector;
import com.veldafen.ui.floatview.ScreenShotView;
import com.veldafen.ui.floatview.ScreenShotViewMembersInjector;

/**
 * Implements every inject overload of AppComponent through member injection only, and never hands
 * a finished object back to a caller. A target must therefore already be constructed by its owner
 * before it is passed in, and its injected members keep their default values until that call is
 * made.
 */
public final class DaggerEvidenceComponent implements AppComponent {
    /**
     * The single module that every provider call reads from. It is set once in the private
     * constructor and never replaced, so all injections made through one component draw on the
     * same module. The name refers to an AppModule, not to this component class.
     */
    private final AppModule component;

    /**
     * Builds a new FileAdapter on every call. The constructor receives the module's Context, and
     * injectFileAdapter then sets the bus. Because the bus is assigned after construction, the
     * adapter's constructor cannot use it. This is called only from injectFileListActivity, so
     * each FileListActivity injection produces its own adapter.
     */
    private FileAdapter getFileAdapter() {
        return injectFileAdapter(FileAdapterFactory.newInstance(AppContextFactory.proxyProvideContext(component)));
    }

    /**
     * Completes a FileAdapter after its constructor has run. It returns the same instance so that
     * getFileAdapter can construct and inject in a single expression.
     */
    private FileAdapter injectFileAdapter(FileAdapter instance) {
        FileAdapterMembersInjector.injectBus(instance, BusFactory.proxyProvideBus(component));
        return instance;
    }

    /**
     * The entry point for creating the component. The Builder constructor is private, so this
     * method is the only way outside code can obtain a builder and, through it, a component.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Creates a LabelListPresenterImpl with no constructor arguments, then sets its context and
     * device service through injectLabelListPresenterImpl. This class keeps no reference to it, so
     * each call yields a separate presenter.
     */
    private LabelListPresenterImpl getSearchPresenter() {
        return injectLabelListPresenterImpl(LabelListPresenterImpl_Factory.newInstance());
    }

    /**
     * Private, so an instance exists only after Builder.build has checked that a module was
     * supplied. The module is stored exactly as given and no provide method is called yet, which
     * means construction has no side effects on the module.
     */
    private DaggerEvidenceComponent(AppModule component) {
        this.component = component;

    }

    /**
     * Sets six members of a presenter from the module. The pairing of providers to members is
     * decided only here. The injectApiService member gets the device service,
     * injectUploadDownloadApiService the sync service, and injectAgentApiService the account
     * service. The injectDaoHelper member gets what SettingsFactory provides, and injectPreference
     * gets what ImageLoaderFactory provides. Changing the return type of one provide method
     * therefore has to match the member it is bound to.
     */
    private BasePresenter<BaseMVPView> injectBasePresenter(BasePresenter<BaseMVPView> instance) {
        BasePresenterFactory.injectApiService(instance, DeviceServiceFactory.proxyProvideDeviceService(this.component));
        BasePresenterFactory.injectUploadDownloadApiService(instance, SyncServiceFactory.proxyProvideSyncService(this.component));
        BasePresenterFactory.injectAgentApiService(instance, AccountServiceFactory.proxyProvideAccountService(this.component));
        BasePresenterFactory.injectDaoHelper(instance, SettingsFactory.proxyProvideSettings(this.component));
        BasePresenterFactory.injectPreference(instance, ImageLoaderFactory.proxyProvideImageLoader(this.component));
        BasePresenterFactory.injectContext(instance, AppContextFactory.proxyProvideContext(this.component));
        return instance;
    }

    /**
     * Sets only the context and the device service on the presenter. No other member is touched
     * here, whatever the presenter declares.
     */
    private LabelListPresenterImpl injectLabelListPresenterImpl(LabelListPresenterImpl instance) {
        LabelListPresenterImpl_MembersInjector.injectContext(instance,
                AppContextFactory.proxyProvideContext(component));
        LabelListPresenterImpl_MembersInjector.injectApiService(instance,
                DeviceServiceFactory.proxyProvideDeviceService(component));
        return instance;
    }

    /**
     * Java generics are invariant, so this overload matches only an argument typed
     * BasePresenter<BaseMVPView> at compile time. A presenter declared with another view type
     * argument will not select it without a cast.
     */
    @Override
    public void inject(BasePresenter<BaseMVPView> presenter) {
        injectBasePresenter(presenter);
    }

    /**
     * Like every public overload here, this only delegates. The private method's return value is
     * discarded because the caller already holds the target.
     */
    @Override
    public void inject(HomeActivity activity) {
        injectHomeActivity(activity);
    }

    /**
     * Supplies only the UI manager; the activity receives nothing else from this component.
     */
    private HomeActivity injectHomeActivity(HomeActivity instance) {
        HomeActivityMembersInjector.injectFloatViewManager(instance,
                UiManagerFactory.proxyProvideUiManager(component));
        return instance;
    }

    @Override
    public void inject(HomeEvidenceFragment homeEvidenceFragment) {
        injectHomeFragment(homeEvidenceFragment);
    }

    /**
     * Gives the fragment the bus and the value that SettingsFactory provides, the latter under the
     * injector's DaoHelper name.
     */
    private HomeEvidenceFragment injectHomeFragment(HomeEvidenceFragment instance) {
        HomeEvidenceFragmentMembersInjector.injectBus(instance, BusFactory.proxyProvideBus(component));
        HomeEvidenceFragmentMembersInjector.injectDaoHelper(instance,
                SettingsFactory.proxyProvideSettings(component));
        return instance;
    }

    @Override
    public void inject(FileListActivity activity) {
        injectFileListActivity(activity);
    }

    /**
     * Creates the adapter first through getFileAdapter, then sets the bus. The activity and its
     * adapter each get the bus from a separate provide call, so they hold one shared bus only if
     * the module's provide method returns the same object each time.
     */
    private FileListActivity injectFileListActivity(FileListActivity instance) {
        FileListActivityInjector.injectAdapter(instance, getFileAdapter());
        FileListActivityInjector.injectBus(instance, BusFactory.proxyProvideBus(component));
        return instance;
    }

    @Override
    public void inject(FileEditActivity activity) {
        injectFileEditActivity(activity);
    }

    /**
     * Uses getFileEditAdapter, so each FileEditActivity injection builds a new adapter. The
     * activity and the adapter each receive Gson from their own provide call.
     */
    private FileEditActivity injectFileEditActivity(FileEditActivity instance) {
        FileEditActivityMembersInjector.injectAdapter(instance, getFileEditAdapter());
        FileEditActivityMembersInjector.injectDaoHelper(instance, SettingsFactory.proxyProvideSettings(component));
        FileEditActivityMembersInjector.injectGson(instance, GsonFactory.proxyProvideGson(component));
        return instance;
    }

    /**
     * Constructs a FileEditAdapter with the module's Context, then passes it to
     * injectFileEditAdapter to set Gson. As with getFileAdapter, the constructor runs before Gson
     * is assigned.
     */
    private FileEditAdapter getFileEditAdapter() {
        return injectFileEditAdapter(FileEditAdapterFactory.newInstance(AppContextFactory.proxyProvideContext(component)));
    }

    /**
     * Sets only Gson; the Context was already given to the constructor in getFileEditAdapter.
     */
    private FileEditAdapter injectFileEditAdapter(FileEditAdapter instance) {
        FileEditAdapterMembersInjector.injectGson(instance, GsonFactory.proxyProvideGson(component));
        return instance;
    }

    @Override
    public void inject(ImageEvidenceActivity activity) {
        injectImageEvidenceActivity(activity);
    }

    /**
     * Supplies only the settings value through the injector's DaoHelper member.
     */
    private ImageEvidenceActivity injectImageEvidenceActivity(ImageEvidenceActivity instance) {
        ImageEvidenceActivityInjector.injectDaoHelper(instance, SettingsFactory.proxyProvideSettings(component));
        return instance;
    }

    @Override
    public void inject(VideoEvidenceActivity activity) {
        injectVideoEvidenceActivity(activity);
    }

    /**
     * Matches the image variant: the settings value is the only dependency set.
     */
    private VideoEvidenceActivity injectVideoEvidenceActivity(VideoEvidenceActivity instance) {
        VideoEvidenceActivityInjector.injectDaoHelper(instance, SettingsFactory.proxyProvideSettings(component));
        return instance;
    }

    @Override
    public void inject(AudioEvidenceActivity activity) {
    }

    @Override
    public void inject(AudioPreviewActivity activity) {
        injectAudioPreviewActivity(activity);
    }

    /**
     * Settings value first, then bus, each taken from the module at the moment of this call.
     */
    private AudioPreviewActivity injectAudioPreviewActivity(AudioPreviewActivity instance) {
        AudioPreviewActivityMembersInjector.injectDaoHelper(instance, SettingsFactory.proxyProvideSettings(component));
        AudioPreviewActivityMembersInjector.injectBus(instance, BusFactory.proxyProvideBus(component));
        return instance;
    }

    @Override
    public void inject(AudioRecordActivity activity) {
        injectAudioRecordActivity(activity);
    }

    /**
     * Needs three dependencies: bus, settings value and UI manager. Each is fetched from the
     * module again on every injection.
     */
    private AudioRecordActivity injectAudioRecordActivity(AudioRecordActivity instance) {
        AudioRecordActivityMembersInjector.injectBus(instance, BusFactory.proxyProvideBus(component));
        AudioRecordActivityMembersInjector.injectDaoHelper(instance, SettingsFactory.proxyProvideSettings(
                component));
        AudioRecordActivityMembersInjector.injectFloatViewManager(instance,
                UiManagerFactory.proxyProvideUiManager(component));
        return instance;
    }

    @Override
    public void inject(AudioRecordService audioRecordService) {
        injectAudioRecordService(audioRecordService);
    }

    /**
     * The service's injectPreference member receives the image-loader value, the same pairing that
     * injectBasePresenter and injectScreenShotView use.
     */
    private AudioRecordService injectAudioRecordService(AudioRecordService instance) {
        AudioRecordServiceInjector.injectBus(instance, BusFactory.proxyProvideBus(component));
        AudioRecordServiceInjector.injectDaoHelper(instance, SettingsFactory.proxyProvideSettings(component));
        AudioRecordServiceInjector.injectPreference(instance, ImageLoaderFactory.proxyProvideImageLoader(component));
        return instance;
    }

    @Override
    public void inject(VideoRecordActivity activity) {
        injectVideoRecordActivity(activity);
    }

    /**
     * Settings value and UI manager only; no bus is supplied to this activity.
     */
    private VideoRecordActivity injectVideoRecordActivity(VideoRecordActivity instance) {
        VideoRecordActivityInjector.injectDaoHelper(instance, SettingsFactory.proxyProvideSettings(component));
        VideoRecordActivityInjector.injectFloatViewManager(instance, UiManagerFactory.proxyProvideUiManager(
                component));
        return instance;
    }

    @Override
    public void inject(ScreenshotEvidenceActivity activity) {
        injectScreenshotEvidenceActivity(activity);
    }

    /**
     * Supplies the settings value, the UI manager and the bus. ScreenShotView, injected below,
     * receives the settings value and the bus as well, but gets the image-loader value in place of
     * the UI manager.
     */
    private ScreenshotEvidenceActivity injectScreenshotEvidenceActivity(ScreenshotEvidenceActivity instance) {
        ScreenshotEvidenceActivityMembersInjector.injectDaoHelper(instance, SettingsFactory.proxyProvideSettings(component));
        ScreenshotEvidenceActivityMembersInjector.injectFloatViewManager(instance,
                UiManagerFactory.proxyProvideUiManager(component));
        ScreenshotEvidenceActivityMembersInjector.injectBus(instance, BusFactory.proxyProvideBus(component));
        return instance;
    }

    @Override
    public void inject(ScreenshotSettingActivity activity) {
    }

    @Override
    public void inject(WebEvidenceActivity activity) {
        injectWebEvidenceActivity(activity);
    }

    /**
     * Settings value and bus, in that order.
     */
    private WebEvidenceActivity injectWebEvidenceActivity(WebEvidenceActivity instance) {
        WebEvidenceActivityInjector.injectDaoHelper(instance, SettingsFactory.proxyProvideSettings(component));
        WebEvidenceActivityInjector.injectBus(instance, BusFactory.proxyProvideBus(component));
        return instance;
    }

    @Override
    public void inject(ScreenShotView screenShotView) {
        injectScreenShotView(screenShotView);
    }

    /**
     * Sets three members: settings value, image-loader value under the Preference name, and bus.
     */
    private ScreenShotView injectScreenShotView(ScreenShotView instance) {
        ScreenShotViewMembersInjector.injectDaoHelper(instance, SettingsFactory.proxyProvideSettings(component));
        ScreenShotViewMembersInjector.injectPreference(instance, ImageLoaderFactory.proxyProvideImageLoader(component));
        ScreenShotViewMembersInjector.injectBus(instance, BusFactory.proxyProvideBus(component));
        return instance;
    }

    @Override
    public void inject(WebTaskFragment webTaskFragment) {
        injectWebTaskFragment(webTaskFragment);
    }

    /**
     * Bus and image-loader value only; this fragment receives no settings value.
     */
    private WebTaskFragment injectWebTaskFragment(WebTaskFragment instance) {
        WebTaskFragmentMembersInjector.injectBus(instance, BusFactory.proxyProvideBus(component));
        WebTaskFragmentMembersInjector.injectPreference(instance, ImageLoaderFactory.proxyProvideImageLoader(component));

        return instance;
    }

    @Override
    public void inject(EvidenceListActivity activity) {
    }

    @Override
    public void inject(LocalEvidenceFragment localEvidenceFragment) {
        injectLocalEvidenceFragment(localEvidenceFragment);
    }

    /**
     * Settings value and bus, through a class-specific injector.
     */
    private LocalEvidenceFragment injectLocalEvidenceFragment(LocalEvidenceFragment instance) {
        LocalEvidenceFragmentMembersInjector.injectDaoHelper(instance, SettingsFactory.proxyProvideSettings(component));
        LocalEvidenceFragmentMembersInjector.injectBus(instance, BusFactory.proxyProvideBus(component));
        return instance;
    }

    @Override
    public void inject(RemoteEvidenceFragment remoteEvidenceFragment) {
        injectRemoteEvidenceFragment(remoteEvidenceFragment);
    }

    /**
     * Uses FragmentMembersInjector rather than a class-specific injector. The two members it sets
     * are the settings value and the bus, so any other member the fragment declares gets nothing
     * from this component.
     */
    private RemoteEvidenceFragment injectRemoteEvidenceFragment(RemoteEvidenceFragment instance) {
        FragmentMembersInjector.injectDaoHelper(instance, SettingsFactory.proxyProvideSettings(component));
        FragmentMembersInjector.injectBus(instance, BusFactory.proxyProvideBus(component));
        return instance;
    }

    @Override
    public void inject(UploadTransmissionRecordFragment uploadTransmissionRecordFragment) {
        injectUploadTransmissionRecordFragment(uploadTransmissionRecordFragment);
    }

    /**
     * Bus first, then the settings value.
     */
    private UploadTransmissionRecordFragment injectUploadTransmissionRecordFragment(UploadTransmissionRecordFragment instance) {
        UploadTransmissionRecordFragmentMembersInjector.injectBus(instance, BusFactory.proxyProvideBus(component));
        UploadTransmissionRecordFragmentMembersInjector.injectDaoHelper(instance, SettingsFactory.proxyProvideSettings(component));

        return instance;
    }

    @Override
    public void inject(DownloadRecordFragment downloadRecordFragment) {
        injectDownloadRecordFragment(downloadRecordFragment);
    }

    /**
     * The same two dependencies as the upload record fragment, set in the same order.
     */
    private DownloadRecordFragment injectDownloadRecordFragment(DownloadRecordFragment instance) {
        DownloadRecordFragmentInjector.injectBus(instance, BusFactory.proxyProvideBus(component));
        DownloadRecordFragmentInjector.injectDaoHelper(instance, SettingsFactory.proxyProvideSettings(component));
        return instance;
    }

    @Override
    public void inject(DownloadManager downloadManager) {
        injectDownloadManager(downloadManager);
    }

    /**
     * The widest injection in this component, setting seven members: settings value, device
     * service, sync service, Gson, Context, image-loader value and bus. A member added to
     * DownloadManager needs a matching line here, or it keeps its default value after injection.
     */
    private DownloadManager injectDownloadManager(DownloadManager instance) {
        DownloadManagerInjector.injectDaoHelper(instance, SettingsFactory.proxyProvideSettings(component));
        DownloadManagerInjector.injectApiService(instance, DeviceServiceFactory.proxyProvideDeviceService(component));
        DownloadManagerInjector.injectSyncService(instance, SyncServiceFactory.proxyProvideSyncService(component));
        DownloadManagerInjector.injectGson(instance, GsonFactory.proxyProvideGson(component));
        DownloadManagerInjector.injectContext(instance, AppContextFactory.proxyProvideContext(component));
        DownloadManagerInjector.injectImageLoader(instance, ImageLoaderFactory.proxyProvideImageLoader(component));
        DownloadManagerInjector.injectBus(instance, BusFactory.proxyProvideBus(component));
        return instance;
    }

    @Override
    public void inject(CommonDownloadService commonDownloadService) {
        injectCommonDownloadService(commonDownloadService);
    }

    /**
     * The injectApiService member here is fed by SyncServiceFactory, while DownloadManager's and
     * HashTask's injectApiService members are fed by DeviceServiceFactory. Members with the same
     * name do not mean the same provider, so check each target's own injector before moving a
     * provider call between methods.
     */
    private CommonDownloadService injectCommonDownloadService(CommonDownloadService instance) {
        DownloadServiceMembersInjector.injectDaoHelper(instance, SettingsFactory.proxyProvideSettings(component));
        DownloadServiceMembersInjector.injectContext(instance, AppContextFactory.proxyProvideContext(component));
        DownloadServiceMembersInjector.injectApiService(instance, SyncServiceFactory.proxyProvideSyncService(component));
        DownloadServiceMembersInjector.injectBus(instance, BusFactory.proxyProvideBus(component));
        DownloadServiceMembersInjector.injectPreference(instance, ImageLoaderFactory.proxyProvideImageLoader(component));
        return instance;
    }

    @Override
    public void inject(NetworkConnectionManager networkConnectionManager) {
        injectNetworkConnectionManager(networkConnectionManager);
    }

    /**
     * Only the bus is supplied.
     */
    private NetworkConnectionManager injectNetworkConnectionManager(NetworkConnectionManager instance) {
        NetworkConnectionManagerInjector.injectBus(instance, BusFactory.proxyProvideBus(component));
        return instance;
    }

    @Override
    public void inject(HashTask hashTask) {
        injectHashTask(hashTask);
    }

    /**
     * Receives the image-loader value, the settings value, the device service and the bus, in that
     * order.
     */
    private HashTask injectHashTask(HashTask instance) {
        HashTaskInjector.injectImageLoader(instance, ImageLoaderFactory.proxyProvideImageLoader(component));
        HashTaskInjector.injectDaoHelper(instance, SettingsFactory.proxyProvideSettings(component));
        HashTaskInjector.injectApiService(instance, DeviceServiceFactory.proxyProvideDeviceService(component));
        HashTaskInjector.injectBus(instance, BusFactory.proxyProvideBus(component));
        return instance;
    }

    @Override
    public void inject(SettingActivity activity) {
        injectSettingActivity(activity);
    }

    /**
     * UI manager and settings value; no bus.
     */
    private SettingActivity injectSettingActivity(SettingActivity instance) {
        SettingActivityInjector.injectFloatViewManager(instance, UiManagerFactory.proxyProvideUiManager(component));
        SettingActivityInjector.injectDaoHelper(instance, SettingsFactory.proxyProvideSettings(component));
        return instance;
    }

    @Override
    public void inject(NotifyBroadcastReceiver notifyBroadcastReceiver) {
        injectNotifyBroadcastReceiver(notifyBroadcastReceiver);
    }

    /**
     * Only the UI manager, through the injector's FloatViewManager member.
     */
    private NotifyBroadcastReceiver injectNotifyBroadcastReceiver(NotifyBroadcastReceiver instance) {
        NotifyReceiverMembersInjector.injectFloatViewManager(instance, UiManagerFactory.proxyProvideUiManager(component));
        return instance;
    }

    @Override
    public void inject(UploadManager uploadManager) {
        injectUploadManager(uploadManager);
    }

    /**
     * Sets seven members through the M-prefixed injector methods. It covers the same set of values
     * as injectDownloadManager, but binds the sync service to injectMUploadApiService and the
     * device service to injectMPrirorexApiService.
     */
    private UploadManager injectUploadManager(UploadManager instance) {
        UploadManager_MembersInjector.injectMDaoHelper(instance, SettingsFactory.proxyProvideSettings(component));
        UploadManager_MembersInjector.injectMPrirorexApiService(instance, DeviceServiceFactory.proxyProvideDeviceService(component));
        UploadManager_MembersInjector.injectMUploadApiService(instance, SyncServiceFactory.proxyProvideSyncService(component));
        UploadManager_MembersInjector.injectMGson(instance, GsonFactory.proxyProvideGson(component));
        UploadManager_MembersInjector.injectMContext(instance, AppContextFactory.proxyProvideContext(component));
        UploadManager_MembersInjector.injectMPreference(instance, ImageLoaderFactory.proxyProvideImageLoader(component));
        UploadManager_MembersInjector.injectMBus(instance, BusFactory.proxyProvideBus(component));
        return instance;
    }

    @Override
    public void inject(CommonUploadService commonUploadService) {
        injectCommonUploadService(commonUploadService);
    }

    /**
     * Reuses UploadFileService_MembersInjector, so a CommonUploadService has to be accepted by
     * that injector's parameter types for this to compile. It sets the same seven members in the
     * same order as injectUploadFileService, so a member added to one method must be added to the
     * other.
     */
    private CommonUploadService injectCommonUploadService(CommonUploadService instance) {
        UploadFileService_MembersInjector.injectMDaoHelper(instance, SettingsFactory.proxyProvideSettings(component));
        UploadFileService_MembersInjector.injectMContext(instance, AppContextFactory.proxyProvideContext(component));
        UploadFileService_MembersInjector.injectMUploadApiService(instance, SyncServiceFactory.proxyProvideSyncService(component));
        UploadFileService_MembersInjector.injectMPrirorexApiService(instance, DeviceServiceFactory.proxyProvideDeviceService(component));
        UploadFileService_MembersInjector.injectMGson(instance, GsonFactory.proxyProvideGson(component));
        UploadFileService_MembersInjector.injectMBus(instance, BusFactory.proxyProvideBus(component));
        UploadFileService_MembersInjector.injectMPreference(instance, ImageLoaderFactory.proxyProvideImageLoader(component));
        return instance;
    }

    @Override
    public void inject(UploadFileService uploadFileService) {
        injectUploadFileService(uploadFileService);
    }

    /**
     * Mirrors injectCommonUploadService call for call: settings value, Context, sync service,
     * device service, Gson, bus, then image-loader value.
     */
    private UploadFileService injectUploadFileService(UploadFileService instance) {
        UploadFileService_MembersInjector.injectMDaoHelper(instance, SettingsFactory.proxyProvideSettings(component));
        UploadFileService_MembersInjector.injectMContext(instance, AppContextFactory.proxyProvideContext(component));
        UploadFileService_MembersInjector.injectMUploadApiService(instance, SyncServiceFactory.proxyProvideSyncService(component));
        UploadFileService_MembersInjector.injectMPrirorexApiService(instance, DeviceServiceFactory.proxyProvideDeviceService(component));
        UploadFileService_MembersInjector.injectMGson(instance, GsonFactory.proxyProvideGson(component));
        UploadFileService_MembersInjector.injectMBus(instance, BusFactory.proxyProvideBus(component));
        UploadFileService_MembersInjector.injectMPreference(instance, ImageLoaderFactory.proxyProvideImageLoader(component));
        return instance;
    }

    @Override
    public void inject(PayManager payManager) {
        injectPayManager(payManager);
    }

    /**
     * Only Context and Gson; no bus or settings value.
     */
    private PayManager injectPayManager(PayManager instance) {
        PayManagerMembersInjector.injectContext(instance, AppContextFactory.proxyProvideContext(component));
        PayManagerMembersInjector.injectGson(instance, GsonFactory.proxyProvideGson(component));
        return instance;
    }

    @Override
    public void inject(RemoteEditActivity activity) {
        injectRemoteEditActivity(activity);
    }

    /**
     * Only the bus, unlike the local edit activity, which also receives Gson and the settings
     * value.
     */
    private RemoteEditActivity injectRemoteEditActivity(RemoteEditActivity instance) {
        RemoteEditActivityMembersInjector.injectBus(instance, BusFactory.proxyProvideBus(component));
        return instance;
    }

    @Override
    public void inject(LocalEditActivity activity) {
        injectLocalEditActivity(activity);
    }

    /**
     * Gson, settings value and bus, each from its own provide call.
     */
    private LocalEditActivity injectLocalEditActivity(LocalEditActivity instance) {
        LocalEditActivityMembersInjector.injectGson(instance, GsonFactory.proxyProvideGson(component));
        LocalEditActivityMembersInjector.injectDaoHelper(instance, SettingsFactory.proxyProvideSettings(component));
        LocalEditActivityMembersInjector.injectBus(instance, BusFactory.proxyProvideBus(component));
        return instance;
    }

    @Override
    public void inject(WebTaskExtractActivity activity) {
        injectWebTaskExtractActivity(activity);
    }

    /**
     * Only the bus.
     */
    private WebTaskExtractActivity injectWebTaskExtractActivity(WebTaskExtractActivity instance) {
        WebTaskExtractActivityInjector.injectBus(instance, BusFactory.proxyProvideBus(component));
        return instance;
    }

    @Override
    public void inject(ConfirmFilePreviewActivity activity) {
        injectConfirmFilePreviewActivity(activity);
    }

    /**
     * Only the bus, the same single dependency as the extract activity above.
     */
    private ConfirmFilePreviewActivity injectConfirmFilePreviewActivity(ConfirmFilePreviewActivity instance) {
        ConfirmFilePreviewActivityMembersInjector.injectBus(instance, BusFactory.proxyProvideBus(component));
        return instance;
    }

    @Override
    public void inject(PreviewActivity activity) {
        injectPreviewActivity(activity);
    }

    /**
     * Settings value and bus.
     */
    private PreviewActivity injectPreviewActivity(PreviewActivity instance) {
        PreviewActivityMembersInjector.injectDaoHelper(instance, SettingsFactory.proxyProvideSettings(component));
        PreviewActivityMembersInjector.injectBus(instance, BusFactory.proxyProvideBus(component));
        return instance;
    }

    @Override
    public void inject(HashEvidenceActivity activity) {
        injectHashEvidenceActivity(activity);
    }

    /**
     * Settings value and bus, the same pair as the preview activity.
     */
    private HashEvidenceActivity injectHashEvidenceActivity(HashEvidenceActivity instance) {
        HashEvidenceActivityInjector.injectDaoHelper(instance, SettingsFactory.proxyProvideSettings(component));
        HashEvidenceActivityInjector.injectBus(instance, BusFactory.proxyProvideBus(component));
        return instance;
    }

    @Override
    public void inject(SearchEvidenceActivity activity) {
        injectSearchEvidenceActivity(activity);
    }

    /**
     * Only the settings value.
     */
    private SearchEvidenceActivity injectSearchEvidenceActivity(SearchEvidenceActivity instance) {
        SearchEvidenceActivity_MembersInjector.injectDaoHelper(instance, SettingsFactory.proxyProvideSettings(component));
        return instance;
    }

    @Override
    public void inject(LabelListView labelListView) {
        injectLabelListView(labelListView);
    }

    /**
     * Each LabelListView injection builds a new presenter through getSearchPresenter. Views
     * injected separately therefore never share a presenter created by this component.
     */
    private LabelListView injectLabelListView(LabelListView instance) {
        LabelListView_MembersInjector.injectPresenter(instance, getSearchPresenter());
        return instance;
    }

    @Override
    public void inject(SearchResultView searchResultView) {
        injectSearchResultView(searchResultView);
    }

    /**
     * Only the bus.
     */
    private SearchResultView injectSearchResultView(SearchResultView instance) {
        SearchResultView_MembersInjector.injectBus(instance, BusFactory.proxyProvideBus(component));
        return instance;
    }

    @Override
    public void inject(LogAndDebounceAspect aspect) {
        injectLogAndDebounceAspect(aspect);
    }

    /**
     * The aspect receives only the Context, and that member stays unset until
     * inject(LogAndDebounceAspect) has been called on it.
     */
    private LogAndDebounceAspect injectLogAndDebounceAspect(LogAndDebounceAspect instance) {
        AspectMembersInjector.injectContext(instance, AppContextFactory.proxyProvideContext(component));
        return instance;
    }

    @Override
    public void inject(ProgressInterceptor interceptor) {
        injectProgressInterceptor(interceptor);
    }

    /**
     * Only the bus, through the M-prefixed injector method.
     */
    private ProgressInterceptor injectProgressInterceptor(ProgressInterceptor instance) {
        ProgressInterceptor_MembersInjector.injectMBus(instance, BusFactory.proxyProvideBus(component));
        return instance;
    }

    /**
     * Collects the one required module before a component is built. Calling component(...) again
     * replaces the stored module, and build() may be called more than once; each call creates a
     * new component over whatever module is stored at that moment.
     */
    public static final class Builder {
        private AppModule component;

        /**
         * Rejects null at once through Preconditions.checkNotNull, so a null module fails here
         * rather than later inside an injection. Returning this allows chained calls.
         */
        public Builder component(AppModule component) {
            this.component = Preconditions.checkNotNull(component);
            return this;
        }

        /**
         * If component(...) was never called, the field is still null and checkBuilderRequirement
         * throws IllegalStateException. Otherwise it wraps the module in a new component, returned
         * as the AppComponent interface type.
         */
        public AppComponent build() {
            Preconditions.checkBuilderRequirement(component, AppModule.class);
            return new DaggerEvidenceComponent(component);
        }

        /**
         * Private, so a builder can be obtained only through DaggerEvidenceComponent.builder().
         */
        private Builder() {

        }
    }

}
