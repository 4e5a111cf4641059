/*
 * Fills LabelListView's presenter field from a Dagger provider. LabelListView asks the application
 * component for injection in its constructor, before it attaches to the presenter. Each
 * injectMembers call asks the provider for a value again.
 */
package com.veldafen.prirorex.search.view;

import com.veldafen.prirorex.search.presenter.LabelListPresenterImpl;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class LabelListView_MembersInjector
    implements MembersInjector<LabelListView> {
  private final Provider<LabelListPresenterImpl> presenterProvider;

  public LabelListView_MembersInjector(Provider<LabelListPresenterImpl> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<LabelListView> create(
      Provider<LabelListPresenterImpl> presenterProvider) {
    return new LabelListView_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(LabelListView instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  @InjectedFieldSignature("com.veldafen.prirorex.search.view.LabelListView.presenter")
  public static void injectPresenter(
      LabelListView instance, LabelListPresenterImpl presenter) {
    instance.presenter = presenter;
  }
}
