/*
 * Dagger factory for EventBus. Every get calls the module's provideBus, which returns
 * EventBus.getInstance(), and rejects a null result through Preconditions.checkNotNull.
 */
package app.di;

import com.veldafen.components.bus.EventBus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 *事件总线的工厂类
 *
 */
public final class BusFactory implements Factory<EventBus> {

    private final AppModule module;

    public BusFactory(AppModule module) {
        this.module = module;
    }

    /**
     * Same as calling the constructor; the module is kept and asked again on each get.
     */
    public static BusFactory create(AppModule module) {
        return new BusFactory(module);
    }

    /**
     * The module result passes through Preconditions.checkNotNull before it is returned.
     */
    public static EventBus proxyProvideBus(AppModule instance) {
        return Preconditions.checkNotNull(instance.provideBus());
    }

    @Override
    public EventBus get() {
        return proxyProvideBus(module);
    }
}
