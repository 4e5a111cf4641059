package app.di;

import app.storage.TransferRecordStore;

import d.m.g_2;
import d.m.p;

/**
 *配置参数的工厂类
 *
 */
public final class SettingsFactory implements g_2<TransferRecordStore> {

    private final AppModule module;

    public SettingsFactory(AppModule module) {
        this.module = module;
    }

    public static SettingsFactory create(AppModule module) {
        return new SettingsFactory(module);
    }

    /**
     * Returns the module's TransferRecordStore after passing it through p.c. Nothing is cached in
     * the factory.
     */
    public static TransferRecordStore proxyProvideSettings(AppModule instance) {
        return p.c(instance.provideSettings());
    }

    @Override
    public TransferRecordStore get() {
        return proxyProvideSettings(module);
    }
}
