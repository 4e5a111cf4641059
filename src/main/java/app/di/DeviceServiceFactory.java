package app.di;

import com.veldafen.network.api.FileServiceApi;

import d.m.g_2;
import d.m.p;

/**
 * 服务接口Service的工厂类
 *
 */
public final class DeviceServiceFactory implements g_2<FileServiceApi> {

    private final AppModule module;

    public DeviceServiceFactory(AppModule module) {
        this.module = module;
    }

    public static DeviceServiceFactory create(AppModule module) {
        return new DeviceServiceFactory(module);
    }

    /**
     * Each call makes the module create the FileServiceApi through ApiClientManager, then passes
     * it through p.c.
     */
    public static FileServiceApi proxyProvideDeviceService(AppModule instance) {
        return p.c(instance.provideDeviceService());
    }

    /**
     * Nothing is stored between calls.
     */
    @Override
    public FileServiceApi get() {
        return proxyProvideDeviceService(module);
    }
}
