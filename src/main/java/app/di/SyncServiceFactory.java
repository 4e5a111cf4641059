package app.di;

import com.veldafen.network.api.FileTransferApi;

import d.m.g_2;
import d.m.p;

/**
 * get() makes the module create the FileTransferApi through ApiClientManager on each call, and
 * passes it through p.c.
 */
public final class SyncServiceFactory implements g_2<FileTransferApi> {

    private final AppModule module;

    public SyncServiceFactory(AppModule module) {
        this.module = module;
    }

    public static SyncServiceFactory create(AppModule module) {
        return new SyncServiceFactory(module);
    }

    public static FileTransferApi proxyProvideSyncService(AppModule instance) {
        return p.c(instance.provideSyncService());
    }

    @Override
    public FileTransferApi get() {
        return proxyProvideSyncService(module);
    }
}
