/*
 * Produces a JalvedorReminderScheduler by passing an Android Context and a BetSelectionStore to
 * UtilityModule.provideJalvedorReminderScheduler. get() reads the two providers and delegates to
 * the static method that holds the null check.
 */
package app.di;

import android.content.Context;

import app.data.repository.BetSelectionStore;

import com.tordetor.app.notification.JalvedorReminderScheduler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies JalvedorReminderScheduler from a Context and a BetSelectionStore via
 * UtilityModule.provideJalvedorReminderScheduler.
 */
public final class JalvedorReminderSchedulerFactory implements Factory<JalvedorReminderScheduler> {
  private final UtilityModule module;

  /**
   * Yields the Android Context, which the module receives first.
   */
  private final Provider<Context> contextProvider;

  /**
   * Yields the BetSelectionStore, which the module receives second.
   */
  private final Provider<BetSelectionStore> settingsProvider;

  public JalvedorReminderSchedulerFactory(UtilityModule module, Provider<Context> contextProvider,
      Provider<BetSelectionStore> settingsProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.settingsProvider = settingsProvider;
  }

  public static JalvedorReminderSchedulerFactory create(UtilityModule module,
      Provider<Context> contextProvider, Provider<BetSelectionStore> settingsProvider) {
    return new JalvedorReminderSchedulerFactory(module, contextProvider, settingsProvider);
  }

  /**
   * Static form that builds the scheduler from an explicit Context and store, without a factory
   * instance.
   */
  public static JalvedorReminderScheduler provideJalvedorReminderScheduler(UtilityModule module, Context context,
      BetSelectionStore settings) {
    // Throws NullPointerException with this message if the module returns null, so a null
    // scheduler is never injected.
    return Preconditions.checkNotNull(module.provideJalvedorReminderScheduler(context, settings), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public JalvedorReminderScheduler get() {
    // Both providers are read anew on every call, the Context first and then the store.
    return provideJalvedorReminderScheduler(module, contextProvider.get(), settingsProvider.get());
  }
}
