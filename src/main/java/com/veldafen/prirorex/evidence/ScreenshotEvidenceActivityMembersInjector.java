/*
 * Supplies a ScreenshotEvidenceActivity with a TransferRecordStore, a FloatWindowManager and an
 * EventBus, written to mDaoHelper, mFloatViewManager and mBus. The three providers are held from
 * construction until injectMembers, which takes one value from each and hands it to a static
 * setter. The setters assign the activity's fields directly, so those fields must stay reachable
 * from this package.
 */
package com.veldafen.prirorex.evidence;

import app.storage.TransferRecordStore;

import com.veldafen.components.bus.EventBus;
import com.veldafen.ui.floatview.FloatWindowManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class ScreenshotEvidenceActivityMembersInjector implements MembersInjector<ScreenshotEvidenceActivity> {
  private final Provider<TransferRecordStore> daoHelperProvider;

  private final Provider<FloatWindowManager> floatViewManagerProvider;

  private final Provider<EventBus> busProvider;

  /**
   * The parameter order is store, window manager, bus, and create forwards them in the same order.
   * The distinct type parameters make a mix-up a compile error.
   */
  public ScreenshotEvidenceActivityMembersInjector(
      Provider<TransferRecordStore> daoHelperProvider,
      Provider<FloatWindowManager> floatViewManagerProvider,
      Provider<EventBus> busProvider) {
    this.daoHelperProvider = daoHelperProvider;
    this.floatViewManagerProvider = floatViewManagerProvider;
    this.busProvider = busProvider;
  }

  public static MembersInjector<ScreenshotEvidenceActivity> create(
      Provider<TransferRecordStore> daoHelperProvider,
      Provider<FloatWindowManager> floatViewManagerProvider,
      Provider<EventBus> busProvider) {
    return new ScreenshotEvidenceActivityMembersInjector(
        daoHelperProvider, floatViewManagerProvider, busProvider);
  }

  @Override
  public void injectMembers(ScreenshotEvidenceActivity instance) {
    // Fields are filled store first and bus last. If a provider throws, the fields after it stay
    // as they were.
    injectDaoHelper(instance, daoHelperProvider.get());
    injectFloatViewManager(instance, floatViewManagerProvider.get());
    injectBus(instance, busProvider.get());
  }

  @InjectedFieldSignature("com.veldafen.prirorex.evidence.ScreenshotEvidenceActivity.mDaoHelper")
  public static void injectDaoHelper(
      ScreenshotEvidenceActivity instance, TransferRecordStore daoHelper) {
    instance.mDaoHelper = daoHelper;
  }

  @InjectedFieldSignature("com.veldafen.prirorex.evidence.ScreenshotEvidenceActivity.mFloatViewManager")
  public static void injectFloatViewManager(
      ScreenshotEvidenceActivity instance, FloatWindowManager floatViewManager) {
    instance.mFloatViewManager = floatViewManager;
  }

  @InjectedFieldSignature("com.veldafen.prirorex.evidence.ScreenshotEvidenceActivity.mBus")
  public static void injectBus(ScreenshotEvidenceActivity instance, EventBus bus) {
    instance.mBus = bus;
  }
}
