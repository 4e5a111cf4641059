package app.di;

import com.veldafen.components.bus.EventBus;

import d.m.g_2;
import d.m.p;

/**
 *事件总线的工厂类
 *
 */
public final class BusFactory implements g_2<EventBus> {

    private final AppModule module;

    public BusFactory(AppModule module) {
        this.module = module;
    }

    public static BusFactory create(AppModule module) {
        return new BusFactory(module);
    }

    /**
     * The module result passes through p.c before it is returned.
     */
    public static EventBus proxyProvideBus(AppModule instance) {
        return p.c(instance.provideBus());
    }

    /**
     * Nothing is cached here; each call goes back to the module.
     */
    @Override
    public EventBus get() {
        return proxyProvideBus(module);
    }
}
