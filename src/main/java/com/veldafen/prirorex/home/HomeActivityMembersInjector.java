/*
 * Dagger members injector for HomeActivity: injectMembers takes a FloatWindowManager from the
 * provider and assigns it to the activity's public floatViewManager field. The field has to stay
 * non-private because it is set directly from this class.
 */
package com.veldafen.prirorex.home;

import com.veldafen.ui.floatview.FloatWindowManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class HomeActivityMembersInjector implements MembersInjector<HomeActivity> {
	private final Provider<FloatWindowManager> provider;

	public HomeActivityMembersInjector(Provider<FloatWindowManager> provider) {
		this.provider = provider;
	}

	public static MembersInjector<HomeActivity> create(Provider<FloatWindowManager> provider) {
		return new HomeActivityMembersInjector(provider);
	}

	@Override
	public void injectMembers(HomeActivity instance) {
		// provider.get() runs on each injection, so whether activities share one manager depends
		// on how the provider is scoped.
		injectFloatViewManager(instance, provider.get());
	}

	@InjectedFieldSignature("com.veldafen.prirorex.home.HomeActivity.floatViewManager")
	public static void injectFloatViewManager(HomeActivity instance, FloatWindowManager floatViewManager) {
		instance.floatViewManager = floatViewManager;
	}
}
