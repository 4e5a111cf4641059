/*
 * Sets SearchEvidenceActivity's daoHelper from a Provider when Dagger injects the activity.
 * injectMembers takes a new get() on each call and passes it to the static injectDaoHelper, which
 * can also be called directly. The provider's scope decides whether activities share one
 * TransferRecordStore.
 */
package com.veldafen.prirorex.search;

import app.storage.TransferRecordStore;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class SearchEvidenceActivity_MembersInjector
    implements MembersInjector<SearchEvidenceActivity> {
  private final Provider<TransferRecordStore> daoHelperProvider;

  public SearchEvidenceActivity_MembersInjector(Provider<TransferRecordStore> daoHelperProvider) {
    this.daoHelperProvider = daoHelperProvider;
  }

  public static MembersInjector<SearchEvidenceActivity> create(
      Provider<TransferRecordStore> daoHelperProvider) {
    return new SearchEvidenceActivity_MembersInjector(daoHelperProvider);
  }

  @Override
  public void injectMembers(SearchEvidenceActivity instance) {
    injectDaoHelper(instance, daoHelperProvider.get());
  }

  @InjectedFieldSignature("com.veldafen.prirorex.search.SearchEvidenceActivity.daoHelper")
  public static void injectDaoHelper(SearchEvidenceActivity instance, TransferRecordStore mDaoHelper) {
    instance.daoHelper = mDaoHelper;
  }
}
