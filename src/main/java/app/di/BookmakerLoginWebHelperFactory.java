/*
 * Adapts UtilityModule.provideBookmakerLoginWebHelper to an injection factory. The constructor or
 * create stores the module, and each get() goes through the static provider method, which calls
 * the module and checks its result. No instance is kept here.
 */
package app.di;

import com.tordetor.app.ui.account.bookmakers.passwordmanager.BookmakerLoginWebHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies BookmakerLoginWebHelper from UtilityModule.provideBookmakerLoginWebHelper, which needs no other
 * bindings.
 */
public final class BookmakerLoginWebHelperFactory implements Factory<BookmakerLoginWebHelper> {
  private final UtilityModule module;

  public BookmakerLoginWebHelperFactory(UtilityModule module) {
    this.module = module;
  }

  public static BookmakerLoginWebHelperFactory create(UtilityModule module) {
    return new BookmakerLoginWebHelperFactory(module);
  }

  /**
   * Throws NullPointerException rather than pass on a null from the module.
   */
  public static BookmakerLoginWebHelper provideBookmakerLoginWebHelper(UtilityModule module) {
    return Preconditions.checkNotNull(module.provideBookmakerLoginWebHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public BookmakerLoginWebHelper get() {
    // Nothing is scoped in this class, so repeated calls return whatever the module hands back on
    // each call.
    return provideBookmakerLoginWebHelper(module);
  }
}
