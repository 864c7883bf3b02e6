/*
 * Wraps UtilityModule's BitmapProvider binding as a Provider that needs only a Context. create()
 * and the constructor keep the module and the Context provider, and get() resolves the Context and
 * calls the module each time.
 */
package app.di;

import android.content.Context;

import com.tordetor.app.utils.common.BitmapProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies BitmapProvider from UtilityModule.provideBitmapProvider, which needs only a Context.
 */
public final class BitmapProviderFactory implements Factory<BitmapProvider> {
  private final UtilityModule module;

  /**
   * Asked once per get(); its Context is the only module argument.
   */
  private final Provider<Context> contextProvider;

  public BitmapProviderFactory(UtilityModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static BitmapProviderFactory create(UtilityModule module, Provider<Context> contextProvider) {
    return new BitmapProviderFactory(module, contextProvider);
  }

  /**
   * A null from provideBitmapProvider throws NullPointerException with this message, so callers
   * never get null.
   */
  public static BitmapProvider provideBitmapProvider(UtilityModule instance, Context context) {
    return Preconditions.checkNotNull(instance.provideBitmapProvider(context), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public com.tordetor.app.utils.common.BitmapProvider get() {
    // The fully qualified return type is the same BitmapProvider as the import.
    return provideBitmapProvider(module, contextProvider.get());
  }
}
