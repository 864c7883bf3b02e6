/*
 * Produces a Labeled by passing the Android Context to UtilityModule.provideLabeled, with a null
 * result turned into an exception by the static provideLabeled.
 */
package app.di;

import android.content.Context;

import app.data.repository.Labeled;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies a Labeled from UtilityModule.provideLabeled, given only the Context. Each get()
 * builds again.
 */
public final class LabeledFactory implements Factory<Labeled> {
  private final UtilityModule module;

  /**
   * Supplies the Context, the module method's only input.
   */
  private final Provider<Context> contextProvider;

  public LabeledFactory(UtilityModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Labeled get() {
    // Reads the Context provider again on every call before building through the module.
    return provideLabeled(module, contextProvider.get());
  }

  public static LabeledFactory create(UtilityModule module, Provider<Context> contextProvider) {
    return new LabeledFactory(module, contextProvider);
  }

  public static Labeled provideLabeled(UtilityModule instance, Context context) {
    // If the module returns null, checkNotNull throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideLabeled(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
