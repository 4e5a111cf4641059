/*
 * Assigns the context field of LogAndDebounceAspect from a Provider. The constructor or create
 * keeps the provider, and injectMembers fetches one Context and hands it to the static
 * injectContext, which writes the field directly.
 */
package app.aop;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

/**
 * 注入器，用于切面变量的注解(成员变量)的赋值
 */
public final class AspectMembersInjector implements MembersInjector<LogAndDebounceAspect> {
    private final Provider<Context> contextProvider;

    public AspectMembersInjector(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static MembersInjector<LogAndDebounceAspect> create(Provider<Context> contextProvider) {
        return new AspectMembersInjector(contextProvider);
    }

    @Override
    public void injectMembers(LogAndDebounceAspect instance) {
        // get() runs on every injection, so whether two aspects receive the same Context depends
        // on how the provider is bound.
        injectContext(instance, contextProvider.get());
    }

    @InjectedFieldSignature("app.aop.LogAndDebounceAspect.context")
    public static void injectContext(LogAndDebounceAspect instance, Context context) {
        instance.context = context;
    }
}
