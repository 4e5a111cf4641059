/*
 * Fills SettingActivity's two @Inject fields. A constructor or create call keeps one Provider per
 * field, and injectMembers takes a value from each provider's get and writes it through the static
 * inject methods: first the float window manager, then the record store. Each static method can
 * also set its one field on its own. Whether get returns a new or a shared instance depends on the
 * provider that is passed in.
 */
package com.veldafen.prirorex.person;

import app.storage.TransferRecordStore;

import com.veldafen.ui.floatview.FloatWindowManager;

import javax.inject.Provider;

public final class SettingActivityInjector implements dagger.MembersInjector<SettingActivity> {
  private final Provider<FloatWindowManager> floatViewManagerProvider;

  private final Provider<TransferRecordStore> daoHelperProvider;

  public SettingActivityInjector(
      Provider<FloatWindowManager> floatViewManagerProvider,
      Provider<TransferRecordStore> daoHelperProvider) {
    this.floatViewManagerProvider = floatViewManagerProvider;
    this.daoHelperProvider = daoHelperProvider;
  }

  public static dagger.MembersInjector<SettingActivity> create(
      Provider<FloatWindowManager> floatViewManagerProvider,
      Provider<TransferRecordStore> daoHelperProvider) {
    return new SettingActivityInjector(floatViewManagerProvider, daoHelperProvider);
  }

  @Override
  public void injectMembers(SettingActivity instance) {
    // Runs when SettingActivity.onCreate calls inject; both fields are plain public assignments,
    // so they stay null until this runs.
    injectFloatViewManager(instance, floatViewManagerProvider.get());
    injectDaoHelper(instance, daoHelperProvider.get());
  }

  @dagger.internal.InjectedFieldSignature("com.veldafen.prirorex.person.SettingActivity.floatViewManager")
  public static void injectFloatViewManager(SettingActivity instance,
      FloatWindowManager floatViewManager) {
    instance.floatViewManager = floatViewManager;
  }

  @dagger.internal.InjectedFieldSignature("com.veldafen.prirorex.person.SettingActivity.daoHelper")
  public static void injectDaoHelper(SettingActivity instance, TransferRecordStore daoHelper) {
    instance.daoHelper = daoHelper;
  }
}
