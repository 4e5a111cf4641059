/*
 * Dagger members injector for WebTaskFragment that sets its bus and preference fields from
 * providers each time injectMembers runs. The static inject methods assign the fields directly, so
 * the fields must stay accessible and non-final. The @InjectedFieldSignature strings must keep
 * naming them. WebTaskFragment.initViews calls the component's inject before bus.register, which
 * needs bus to be set already.
 */
package com.veldafen.prirorex.evidence.downloadrecord;

import app.preferences.AppPreferences;

import com.veldafen.components.bus.EventBus;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class WebTaskFragmentMembersInjector implements MembersInjector<WebTaskFragment> {
  private final Provider<EventBus> busProvider;

  private final Provider<AppPreferences> preferenceProvider;

  public WebTaskFragmentMembersInjector(
      Provider<EventBus> busProvider, Provider<AppPreferences> preferenceProvider) {
    this.busProvider = busProvider;
    this.preferenceProvider = preferenceProvider;
  }

  public static MembersInjector<WebTaskFragment> create(
      Provider<EventBus> busProvider, Provider<AppPreferences> preferenceProvider) {
    return new WebTaskFragmentMembersInjector(busProvider, preferenceProvider);
  }

  @Override
  public void injectMembers(WebTaskFragment instance) {
    injectBus(instance, busProvider.get());
    injectPreference(instance, preferenceProvider.get());
  }

  @InjectedFieldSignature("com.veldafen.prirorex.evidence.downloadrecord.WebTaskFragment.bus")
  public static void injectBus(WebTaskFragment instance, EventBus bus) {
    instance.bus = bus;
  }

  @InjectedFieldSignature("com.veldafen.prirorex.evidence.downloadrecord.WebTaskFragment.preference")
  public static void injectPreference(
      WebTaskFragment instance, AppPreferences preference) {
    instance.preference = preference;
  }
}
