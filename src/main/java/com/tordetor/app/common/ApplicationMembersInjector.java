/*
 * Assigns each dependency of TordetorApplication to its field through a static setter that takes
 * the instance and the value, so a caller wires the application one field at a time. The setters
 * only store their argument. They do no null check and enforce no order among themselves, and a
 * later call on the same field overwrites the earlier value. Whole-object injection through
 * injectMembers is not supported, so every field the application needs has to be set through its
 * own setter.
 */
package com.tordetor.app.common;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import app.analytics.AnalyticsTracker;
import app.betting.api.JalvedorMarker;
import app.image.loader.ImageLoader;
import app.bet.status.JalvedorJobFactory;
import app.persistence.bets.PersistenceManager;
import app.jalvedor.store.RepositoryProvider;
import com.tordetor.app.notification.JalvedorReminderScheduler;
import com.tordetor.app.utils.common.AndroidResourceProvider;
import com.tordetor.data.http.BaseHttpClient;
import com.tordetor.data.storage.KeyValueStore;
import com.tordetor.data.storage.PreferenceStore;

import org.greenrobot.eventbus.EventBus;

/**
 * Fills TordetorApplication fields through static setters, one per field.
 */
public final class ApplicationMembersInjector implements MembersInjector<TordetorApplication> {
  /**
   * Each setter writes straight into a field of the instance, so those fields must stay reachable
   * from this class and cannot be made private.
   */
  public static void injectAnalyticsManager(TordetorApplication instance, AnalyticsTracker analyticsManager) {
    instance.analyticsManager = analyticsManager;
  }

  /**
   * The generic argument is Object, so this one dispatcher is held for targets of any type.
   */
  public static void injectAndroidInjector(
      TordetorApplication instance,
      DispatchingAndroidInjector<Object> androidInjector) {
    instance.androidInjector = androidInjector;
  }

  public static void injectJalvedorNotification(TordetorApplication instance,
                                            JalvedorReminderScheduler jalvedorNotification) {
    instance.jalvedorNotification = jalvedorNotification;
  }

  public static void injectBettingRepository(TordetorApplication instance, JalvedorMarker bettingRepository) {
    instance.bettingRepository = bettingRepository;
  }

  public static void injectEventBus(TordetorApplication instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }

  public static void injectImageService(TordetorApplication instance, ImageLoader imageService) {
    instance.imageService = imageService;
  }

  public static void injectJobFactory(TordetorApplication instance, JalvedorJobFactory jobFactory) {
    instance.jobFactory = jobFactory;
  }

  public static void injectLocalStorage(TordetorApplication instance,
                                   PreferenceStore localStorage) {
    instance.localStorage = localStorage;
  }

  public static void injectTordetorHttpClient(TordetorApplication instance, BaseHttpClient tordetorHttpClient) {
    instance.tordetorHttpClient = tordetorHttpClient;
  }

  public static void injectPersistenceManager(TordetorApplication instance, PersistenceManager persistenceManager) {
    instance.persistenceManager = persistenceManager;
  }

  public static void injectRepositoryFactory(TordetorApplication instance, RepositoryProvider repositoryFactory) {
    instance.repositoryFactory = repositoryFactory;
  }

  public static void injectResourceUtils(TordetorApplication instance,
                              AndroidResourceProvider resourceUtils) {
    instance.resourceUtils = resourceUtils;
  }

  public static void injectPreferences(TordetorApplication instance,
                                        KeyValueStore preferences) {
    // The KeyValueStore goes into preferences; the PreferenceStore goes into localStorage via
    // injectLocalStorage.
    instance.preferences = preferences;
  }

  /**
   * Throws UnsupportedOperationException on every call, so injecting through the MembersInjector
   * interface always fails and fields must be set with the static setters above.
   */
  @Override
  public void injectMembers(TordetorApplication instance) {
    throw new UnsupportedOperationException();
  }
}
