/*
 * Writes a Context and a Gson into PayManager's public injected fields. injectMembers takes a
 * value from each provider on every call and delegates to the static injectContext and injectGson
 * helpers. Those helpers can also be called directly to set a single field, and their annotations
 * record which field each one writes.
 */
package app.media.util;

import android.content.Context;

import com.google.gson.Gson;

import javax.inject.Provider;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

public final class PayManagerMembersInjector implements MembersInjector<PayManager> {
  private final Provider<Context> contextProvider;
  private final Provider<Gson> gsonProvider;

  public PayManagerMembersInjector(Provider<Context> contextProvider, Provider<Gson> gsonProvider) {
    this.contextProvider = contextProvider;
    this.gsonProvider = gsonProvider;
  }

  public static MembersInjector<PayManager> create(Provider<Context> contextProvider, Provider<Gson> gsonProvider) {
    return new PayManagerMembersInjector(contextProvider, gsonProvider);
  }

  @Override
  public void injectMembers(PayManager instance) {
    // Context is set before Gson, and both providers are queried again on every call, so whether
    // values are shared depends on how they were bound.
    injectContext(instance, contextProvider.get());
    injectGson(instance, gsonProvider.get());
  }

  @InjectedFieldSignature("app.media.util.PayManager.mContext")
  public static void injectContext(PayManager instance, Context context) {
    instance.mContext = context;
  }

  @InjectedFieldSignature("app.media.util.PayManager.mGson")
  public static void injectGson(PayManager instance, Gson gson) {
    instance.mGson = gson;
  }
}
