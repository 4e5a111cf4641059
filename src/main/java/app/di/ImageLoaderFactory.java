package app.di;

import app.preferences.PreferenceStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * get() returns the module's PreferenceStore after passing it through Preconditions.checkNotNull. The factory caches
 * nothing between calls.
 */
public final class ImageLoaderFactory implements Factory<PreferenceStore> {

    private final AppModule module;

    public ImageLoaderFactory(AppModule module) {
        this.module = module;
    }

    public static ImageLoaderFactory create(AppModule module) {
        return new ImageLoaderFactory(module);
    }

    public static PreferenceStore proxyProvideImageLoader(AppModule instance) {
        return Preconditions.checkNotNull(instance.provideImageLoader());
    }

    @Override
    public PreferenceStore get() {
        return proxyProvideImageLoader(module);
    }
}
