/*
 * Produces a BookmakerListMapper for injection by passing a Context, fetched from the stored
 * provider on each get(), to UtilityModule.provideBookmakerListMapper. The static
 * provideBookmakerListMapper does the module call and the null check, so get() adds only the
 * provider lookup; nothing is cached between calls.
 */
package app.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies BookmakerListMapper from UtilityModule.provideBookmakerListMapper, which needs only a
 * Context.
 */
public final class BookmakerListMapperFactory implements Factory<com.tordetor.app.ui.account.bookmakers.BookmakerListMapper> {
  private final UtilityModule module;

  private final Provider<Context> contextProvider;

  public BookmakerListMapperFactory(UtilityModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static BookmakerListMapperFactory create(UtilityModule module, Provider<Context> contextProvider) {
    return new BookmakerListMapperFactory(module, contextProvider);
  }

  public static com.tordetor.app.ui.account.bookmakers.BookmakerListMapper provideBookmakerListMapper(
      UtilityModule instance, Context context) {
    // Preconditions.checkNotNull returns its argument when it is non-null and otherwise throws
    // NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideBookmakerListMapper(context), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public com.tordetor.app.ui.account.bookmakers.BookmakerListMapper get() {
    return provideBookmakerListMapper(module, contextProvider.get());
  }
}
