package app.di;

import android.content.Context;

import d.m.g_2;
import d.m.p;

/**
 * get() asks the module on every call and returns the Application after passing it through p.c.
 */
public final class AppContextFactory implements g_2<Context> {

    private final AppModule module;

    public AppContextFactory(AppModule module) {
        this.module = module;
    }

    public static AppContextFactory create(AppModule module) {
        return new AppContextFactory(module);
    }

    public static Context proxyProvideContext(AppModule instance) {
        return p.c(instance.provideContext());
    }

    @Override
    public Context get() {
        return proxyProvideContext(module);
    }
}
