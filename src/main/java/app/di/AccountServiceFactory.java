/*
 * Dagger factory for InstallApi. Both get and the static proxy call
 * AppModule.provideAccountService on every request and reject a null result through
 * Preconditions.checkNotNull, so nothing is cached here.
 */
package app.di;

import com.veldafen.network.api.InstallApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * 服务接口Service的工厂类
 *
 */
public final class AccountServiceFactory implements Factory<InstallApi> {

    private final AppModule module;

    public AccountServiceFactory(AppModule module) {
        this.module = module;
    }

    /**
     * Same as calling the constructor with the given module.
     */
    public static AccountServiceFactory create(AppModule module) {
        return new AccountServiceFactory(module);
    }

    /**
     * The module result passes through Preconditions.checkNotNull before it is returned.
     */
    public static InstallApi proxyProvideAccountService(AppModule instance) {
        return Preconditions.checkNotNull(instance.provideAccountService());
    }

    @Override
    public InstallApi get() {
        return proxyProvideAccountService(module);
    }
}
