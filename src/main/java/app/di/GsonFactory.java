/*
 * Dagger factory for Gson that delegates each request to the module's provideGson and rejects a
 * null result.
 */
package app.di;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * JSON对象的工厂类
 *
 */
public final class GsonFactory implements Factory<Gson> {

    private final AppModule module;

    public GsonFactory(AppModule module) {
        this.module = module;
    }

    public static GsonFactory create(AppModule module) {
        return new GsonFactory(module);
    }

    /**
     * provideGson constructs a new Gson and never returns null, so this null check always passes.
     */
    public static Gson proxyProvideGson(AppModule instance) {
        return Preconditions.checkNotNull(instance.provideGson());
    }

    /**
     * Every call yields a new Gson, because provideGson constructs one each time.
     */
    @Override
    public Gson get() {
        return proxyProvideGson(module);
    }
}
