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
 * Fills TordetorApplication fields through static setters. The setter and parameter names do
 * not match the fields they write, so go by the field in each body.
 */
public final class ApplicationMembersInjector implements MembersInjector<TordetorApplication> {
  /**
   * Writes analyticsManager, not a preferences field.
   */
  public static void setPreferences(TordetorApplication instance, AnalyticsTracker preferences) {
    instance.analyticsManager = preferences;
  }

  public static void setInjector(
      TordetorApplication instance,
      DispatchingAndroidInjector<Object> injector) {
    instance.androidInjector = injector;
  }

  public static void setNotificationManager(TordetorApplication instance,
                                            JalvedorReminderScheduler notificationManager) {
    instance.jalvedorNotification = notificationManager;
  }

  public static void setAnalytics(TordetorApplication instance, JalvedorMarker bettingRepository) {
    instance.bettingRepository = bettingRepository;
  }

  public static void setEventBus(TordetorApplication instance, EventBus bus) {
    instance.eventBus = bus;
  }

  public static void setTracker(TordetorApplication instance, ImageLoader tracker) {
    instance.imageService = tracker;
  }

  public static void setAppConfig(TordetorApplication instance, JalvedorJobFactory config) {
    instance.jobFactory = config;
  }

  public static void setRepository(TordetorApplication instance,
                                   PreferenceStore settingsRepository) {
    instance.localStorage = settingsRepository;
  }

  /**
   * Writes tordetorHttpClient with a BaseHttpClient; no local store is set here.
   */
  public static void setLocalStore(TordetorApplication instance, BaseHttpClient localStore) {
    instance.tordetorHttpClient = localStore;
  }

  public static void setCrashReporter(TordetorApplication instance, PersistenceManager reporter) {
    instance.persistenceManager = reporter;
  }

  public static void setSession(TordetorApplication instance, RepositoryProvider session) {
    instance.repositoryFactory = session;
  }

  public static void setUtils(TordetorApplication instance,
                              AndroidResourceProvider utils) {
    instance.resourceUtils = utils;
  }

  public static void setCacheRepository(TordetorApplication instance,
                                        KeyValueStore cacheRepository) {
    // The KeyValueStore goes into preferences; the PreferenceStore goes into localStorage via
    // setRepository.
    instance.preferences = cacheRepository;
  }

  @Override
  public void injectMembers(TordetorApplication instance) {
    throw new UnsupportedOperationException();
  }
}
