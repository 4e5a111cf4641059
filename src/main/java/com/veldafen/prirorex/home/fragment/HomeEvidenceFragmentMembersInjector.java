/*
 * Dagger members injector that fills two package-visible fields of HomeEvidenceFragment: eventBus
 * from an EventBus provider and evidenceStore from a TransferRecordStore provider. create wraps
 * the two providers. Each injectMembers call asks both providers for a value and assigns them
 * through the static inject methods, which other code can also call directly.
 */
package com.veldafen.prirorex.home.fragment;

import app.storage.TransferRecordStore;

import com.veldafen.components.bus.EventBus;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class HomeEvidenceFragmentMembersInjector implements MembersInjector<HomeEvidenceFragment> {
  private final Provider<EventBus> busProvider;

  private final Provider<TransferRecordStore> daoHelperProvider;

  public HomeEvidenceFragmentMembersInjector(Provider<EventBus> busProvider, Provider<TransferRecordStore> daoHelperProvider) {
    this.busProvider = busProvider;
    this.daoHelperProvider = daoHelperProvider;
  }

  public static MembersInjector<HomeEvidenceFragment> create(Provider<EventBus> busProvider, Provider<TransferRecordStore> daoHelperProvider) {
    return new HomeEvidenceFragmentMembersInjector(busProvider, daoHelperProvider);
  }

  @Override
  public void injectMembers(HomeEvidenceFragment instance) {
    // Each call fetches from the providers again, so whether the fragment shares instances with
    // others depends on how those providers are scoped.
    injectBus(instance, busProvider.get());
    injectDaoHelper(instance, daoHelperProvider.get());
  }

  @InjectedFieldSignature("com.veldafen.prirorex.home.fragment.HomeEvidenceFragment.eventBus")
  public static void injectBus(HomeEvidenceFragment instance, EventBus bus) {
    instance.eventBus = bus;
  }

  @InjectedFieldSignature("com.veldafen.prirorex.home.fragment.HomeEvidenceFragment.evidenceStore")
  public static void injectDaoHelper(HomeEvidenceFragment instance,
      TransferRecordStore daoHelper) {
    // The annotation strings must name the real fields. Renaming eventBus or evidenceStore in
    // HomeEvidenceFragment means changing them here too.
    instance.evidenceStore = daoHelper;
  }
}
