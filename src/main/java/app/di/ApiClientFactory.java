/*
 * Dagger factory for UploadManager that calls the module's provideApiClient on every get and
 * rejects null through Preconditions.checkNotNull.
 */
package app.di;

import com.veldafen.network.UploadManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiClientFactory implements Factory<UploadManager> {

    private final AppModule module;

    public ApiClientFactory(AppModule module) {
        this.module = module;
    }

    public static ApiClientFactory create(AppModule module) {
        return new ApiClientFactory(module);
    }

    /**
     * provideApiClient returns UploadManager.getInstance(), so this yields whatever that accessor
     * holds.
     */
    public static UploadManager proxyProvideApiClient(AppModule instance) {
        return Preconditions.checkNotNull(instance.provideApiClient());
    }

    @Override
    public UploadManager get() {
        return proxyProvideApiClient(module);
    }
}
