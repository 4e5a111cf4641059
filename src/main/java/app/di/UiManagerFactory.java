/*
 * Dagger factory for FloatWindowManager. Each get calls the module's provideUiManager, which looks
 * up the manager for the held application.
 */
package app.di;

import com.veldafen.ui.floatview.FloatWindowManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * 界面管理器的工厂类
 *
 */
public final class UiManagerFactory implements Factory<FloatWindowManager> {

    private final AppModule module;

    /**
     * Keeps the module; every get delegates to it again instead of remembering a result.
     */
    public UiManagerFactory(AppModule module) {
        this.module = module;
    }

    public static UiManagerFactory create(AppModule module) {
        return new UiManagerFactory(module);
    }

    /**
     * Returns the module's FloatWindowManager after passing it through Preconditions.checkNotNull. Nothing is cached
     * between calls.
     */
    public static FloatWindowManager proxyProvideUiManager(AppModule instance) {
        return Preconditions.checkNotNull(instance.provideUiManager());
    }

    @Override
    public FloatWindowManager get() {
        return proxyProvideUiManager(module);
    }
}
