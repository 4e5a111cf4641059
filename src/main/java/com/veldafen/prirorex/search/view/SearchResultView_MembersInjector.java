/*
 * Sets SearchResultView's bus field from a Dagger provider. SearchResultView requests this
 * injection at the start of initView, and onAttachedToWindow's registration depends on it having
 * run. Each injectMembers call asks the provider for a value.
 */
package com.veldafen.prirorex.search.view;

import com.veldafen.components.bus.EventBus;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class SearchResultView_MembersInjector
    implements MembersInjector<SearchResultView> {
  private final Provider<EventBus> busProvider;

  public SearchResultView_MembersInjector(Provider<EventBus> busProvider) {
    this.busProvider = busProvider;
  }

  public static MembersInjector<SearchResultView> create(Provider<EventBus> busProvider) {
    return new SearchResultView_MembersInjector(busProvider);
  }

  @Override
  public void injectMembers(SearchResultView instance) {
    injectBus(instance, busProvider.get());
  }

  @InjectedFieldSignature("com.veldafen.prirorex.search.view.SearchResultView.bus")
  public static void injectBus(SearchResultView instance, EventBus bus) {
    instance.bus = bus;
  }
}
