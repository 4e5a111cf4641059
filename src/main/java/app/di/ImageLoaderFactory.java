package app.di;

import app.preferences.AppPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * get() returns the module's AppPreferences after passing it through Preconditions.checkNotNull. The factory caches
 * nothing between calls.
 */
public final class ImageLoaderFactory implements Factory<AppPreferences> {

    private final AppModule module;

    public ImageLoaderFactory(AppModule module) {
        this.module = module;
    }

    public static ImageLoaderFactory create(AppModule module) {
        return new ImageLoaderFactory(module);
    }

    public static AppPreferences proxyProvideImageLoader(AppModule instance) {
        return Preconditions.checkNotNull(instance.provideImageLoader());
    }

    @Override
    public AppPreferences get() {
        return proxyProvideImageLoader(module);
    }
}
