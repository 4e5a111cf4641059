package app.di;

import app.storage.TransferRecordStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 *配置参数的工厂类
 *
 */
public final class SettingsFactory implements Factory<TransferRecordStore> {

    private final AppModule module;

    public SettingsFactory(AppModule module) {
        this.module = module;
    }

    public static SettingsFactory create(AppModule module) {
        return new SettingsFactory(module);
    }

    /**
     * Returns the module's TransferRecordStore after passing it through Preconditions.checkNotNull. Nothing is cached in
     * the factory.
     */
    public static TransferRecordStore proxyProvideSettings(AppModule instance) {
        return Preconditions.checkNotNull(instance.provideSettings());
    }

    @Override
    public TransferRecordStore get() {
        return proxyProvideSettings(module);
    }
}
