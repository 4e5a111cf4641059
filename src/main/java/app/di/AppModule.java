/*
 * Dagger module that supplies app-wide objects built from, or keyed on, the Application passed to
 * its constructor. No provider carries a scope annotation, so each request runs the method again.
 * The factory classes in this package call these methods directly.
 */
package app.di;

import android.app.Application;
import android.content.Context;

import app.preferences.AppPreferences;
import app.storage.TransferRecordStore;
import com.google.gson.Gson;

import com.veldafen.components.bus.EventBus;
import com.veldafen.network.ApiClientManager;
import com.veldafen.network.UploadManager;
import com.veldafen.network.api.FileServiceApi;
import com.veldafen.network.api.FileTransferApi;
import com.veldafen.network.api.InstallApi;
import com.veldafen.ui.floatview.FloatWindowManager;

import dagger.Module;
import dagger.Provides;

/**
 * Every provider except provideGson hands out what a getInstance accessor returns, or the held
 * Application. provideGson builds a new Gson on each call. The three API services are all
 * created through ApiClientManager bound to the application.
 */
@Module
public class AppModule {
   /**
    * Passed to each ApiClientManager, AppPreferences and FloatWindowManager lookup, and returned
    * as the Context.
    */
   private Application application;

   public AppModule(Application application) {
      this.application = application;
   }

   /**
    * Provider names do not follow the returned types: provideAccountService gives InstallApi,
    * provideDeviceService gives FileServiceApi, and provideSyncService gives FileTransferApi.
    */
   @Provides
   public InstallApi provideAccountService() {
      return ApiClientManager.getInstance(this.application).createService(InstallApi.class);
   }

   @Provides
   public EventBus provideBus() {
      return EventBus.getInstance();
   }

   @Provides
   public Context provideContext() {
      return this.application;
   }

   @Provides
   public FileServiceApi provideDeviceService() {
      return ApiClientManager.getInstance(this.application).createService(FileServiceApi.class);
   }

   /**
    * Returns AppPreferences.getInstance for the held application, whatever the method name
    * suggests.
    */
   @Provides
   public AppPreferences provideImageLoader() {
      return AppPreferences.getInstance(this.application);
   }

   @Provides
   public TransferRecordStore provideSettings() {
      return TransferRecordStore.getInstance();
   }

   @Provides
   public FloatWindowManager provideUiManager() {
      return FloatWindowManager.getInstance(this.application);
   }

   @Provides
   public Gson provideGson() {
      return new Gson();
   }

   /**
    * Package-private, unlike the other providers, so only app.di code such as ApiClientFactory can
    * call it.
    */
   @Provides
   UploadManager provideApiClient() {
      return UploadManager.getInstance();
   }

   @Provides
   public FileTransferApi provideSyncService() {
      return ApiClientManager.getInstance(this.application).createService(FileTransferApi.class);
   }
}
