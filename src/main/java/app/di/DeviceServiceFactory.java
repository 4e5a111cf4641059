/*
 * Dagger factory for FileServiceApi. Each get has the module create the service through
 * ApiClientManager for the held application, with no caching in the factory.
 */
package app.di;

import com.veldafen.network.api.FileServiceApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * 服务接口Service的工厂类
 *
 */
public final class DeviceServiceFactory implements Factory<FileServiceApi> {

    private final AppModule module;

    /**
     * Keeps the module so each later get can call provideDeviceService again.
     */
    public DeviceServiceFactory(AppModule module) {
        this.module = module;
    }

    public static DeviceServiceFactory create(AppModule module) {
        return new DeviceServiceFactory(module);
    }

    /**
     * Each call makes the module create the FileServiceApi through ApiClientManager, then passes
     * it through Preconditions.checkNotNull.
     */
    public static FileServiceApi proxyProvideDeviceService(AppModule instance) {
        return Preconditions.checkNotNull(instance.provideDeviceService());
    }

    @Override
    public FileServiceApi get() {
        return proxyProvideDeviceService(module);
    }
}
