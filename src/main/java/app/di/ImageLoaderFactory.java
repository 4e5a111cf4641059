package app.di;

import app.preferences.PreferenceStore;

import d.m.g_2;
import d.m.p;

/**
 * get() returns the module's PreferenceStore after passing it through p.c. The factory caches
 * nothing between calls.
 */
public final class ImageLoaderFactory implements g_2<PreferenceStore> {

    private final AppModule module;

    public ImageLoaderFactory(AppModule module) {
        this.module = module;
    }

    public static ImageLoaderFactory create(AppModule module) {
        return new ImageLoaderFactory(module);
    }

    public static PreferenceStore proxyProvideImageLoader(AppModule instance) {
        return p.c(instance.provideImageLoader());
    }

    @Override
    public PreferenceStore get() {
        return proxyProvideImageLoader(module);
    }
}
