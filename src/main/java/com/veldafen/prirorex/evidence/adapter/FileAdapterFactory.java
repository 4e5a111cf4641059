/*
 * Builds FileAdapter instances for Dagger: the adapter is constructed from a Context, then its
 * event bus field is filled through FileAdapterMembersInjector.
 */
package com.veldafen.prirorex.evidence.adapter;

import android.content.Context;

import com.veldafen.components.bus.EventBus;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FileAdapterFactory implements Factory<FileAdapter> {
  private final Provider<Context> contextProvider;

  private final Provider<EventBus> busProvider;

  public FileAdapterFactory(Provider<Context> contextProvider,
      Provider<EventBus> busProvider) {
    this.contextProvider = contextProvider;
    this.busProvider = busProvider;
  }

  public static FileAdapterFactory create(Provider<Context> contextProvider,
      Provider<EventBus> busProvider) {
    return new FileAdapterFactory(contextProvider, busProvider);
  }

  public static FileAdapter newInstance(Context context) {
    return new FileAdapter(context);
  }

  @Override
  public FileAdapter get() {
    // The constructor takes only the context, so the bus is set after construction; an adapter
    // from newInstance alone has no bus until injectBus runs.
    FileAdapter instance= newInstance(contextProvider.get());
    FileAdapterMembersInjector.injectBus(instance, busProvider.get());
    return instance;
  }
}
