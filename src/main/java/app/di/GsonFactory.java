package app.di;

import app.util.GsonHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * JSON对象的工厂类
 *
 */
public final class GsonFactory implements Factory<GsonHelper> {

    private final AppModule module;

    public GsonFactory(AppModule module) {
        this.module = module;
    }

    public static GsonFactory create(AppModule module) {
        return new GsonFactory(module);
    }

    public static GsonHelper proxyProvideGson(AppModule instance) {
        return Preconditions.checkNotNull(instance.provideGson());
    }

    /**
     * Every call yields a new GsonHelper, because provideGson constructs one each time.
     */
    @Override
    public GsonHelper get() {
        return proxyProvideGson(module);
    }
}
