package app.di;

import com.veldafen.network.api.FileTransferApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * get() makes the module create the FileTransferApi through ApiClientManager on each call, and
 * passes it through Preconditions.checkNotNull.
 */
public final class SyncServiceFactory implements Factory<FileTransferApi> {

    private final AppModule module;

    public SyncServiceFactory(AppModule module) {
        this.module = module;
    }

    public static SyncServiceFactory create(AppModule module) {
        return new SyncServiceFactory(module);
    }

    public static FileTransferApi proxyProvideSyncService(AppModule instance) {
        return Preconditions.checkNotNull(instance.provideSyncService());
    }

    @Override
    public FileTransferApi get() {
        return proxyProvideSyncService(module);
    }
}
