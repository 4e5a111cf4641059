/*
 * Dagger members injector with one EventBus provider; each injectMembers call takes one bus and
 * assigns it to WebTaskExtractActivity.bus through a static setter that can also be called
 * directly.
 */
package com.veldafen.prirorex.evidence;

import com.veldafen.components.bus.EventBus;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class WebTaskExtractActivityInjector
        implements MembersInjector<WebTaskExtractActivity> {
    private final Provider<EventBus> busProvider;

    public WebTaskExtractActivityInjector(
            Provider<EventBus> busProvider) {
        this.busProvider = busProvider;
    }

    public static MembersInjector<WebTaskExtractActivity> create(
            Provider<EventBus> busProvider) {
        return new WebTaskExtractActivityInjector(busProvider);
    }

    @Override
    public void injectMembers(WebTaskExtractActivity instance) {
        injectBus(instance, busProvider.get());
    }

    @InjectedFieldSignature("com.veldafen.prirorex.evidence.WebTaskExtractActivity.bus")
    public static void injectBus(WebTaskExtractActivity instance, EventBus bus) {
        instance.bus = bus;
    }
}
