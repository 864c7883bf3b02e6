/*
 * Turns a Context, read from its provider at call time, into a DateItemMapper by way of the static
 * provideDateItemMapper, which wraps UtilityModule.provideDateItemMapper with a null check that
 * throws NullPointerException.
 */
package app.di;

import android.content.Context;

import app.inplay.container.injector.DateItemMapper;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies a DateItemMapper from UtilityModule.provideDateItemMapper, given only the Context. Each
 * get() calls the module again.
 */
public final class DateItemMapperFactory implements Factory<DateItemMapper> {
  private final UtilityModule module;

  private final Provider<Context> contextProvider;

  public DateItemMapperFactory(UtilityModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public DateItemMapper get() {
    return provideDateItemMapper(module, contextProvider.get());
  }

  public static DateItemMapperFactory create(UtilityModule module,
      Provider<Context> contextProvider) {
    return new DateItemMapperFactory(module, contextProvider);
  }

  public static DateItemMapper provideDateItemMapper(UtilityModule instance, Context context) {
    // checkNotNull hands back the module's mapper unchanged when it is non-null, so callers
    // receive exactly the object the module built.
    return Preconditions.checkNotNull(instance.provideDateItemMapper(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
