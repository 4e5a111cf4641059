package app.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * get() asks the module on every call and returns the Application after passing it through Preconditions.checkNotNull.
 */
public final class AppContextFactory implements Factory<Context> {

    private final AppModule module;

    public AppContextFactory(AppModule module) {
        this.module = module;
    }

    public static AppContextFactory create(AppModule module) {
        return new AppContextFactory(module);
    }

    public static Context proxyProvideContext(AppModule instance) {
        return Preconditions.checkNotNull(instance.provideContext());
    }

    @Override
    public Context get() {
        return proxyProvideContext(module);
    }
}
