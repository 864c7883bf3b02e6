/*
 * Supplies PreferenceStore through StorageModule.provideSharedPrefsStore, which needs only an
 * Android Context. Each get() resolves the context from its provider and passes it, with the
 * stored module, to the static providePreferenceStore. There a null result becomes a
 * NullPointerException.
 */
package app.di;

import android.content.Context;

import com.tordetor.data.storage.PreferenceStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PreferenceStoreFactory implements Factory<PreferenceStore> {
  private final StorageModule module;

  private final Provider<Context> contextProvider;

  public PreferenceStoreFactory(StorageModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static PreferenceStoreFactory create(StorageModule module, Provider<Context> contextProvider) {
    return new PreferenceStoreFactory(module, contextProvider);
  }

  public static PreferenceStore providePreferenceStore(StorageModule instance, Context context) {
    return Preconditions.checkNotNull(instance.provideSharedPrefsStore(context), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public com.tordetor.data.storage.PreferenceStore get() {
    // No store is cached here; whether calls share one instance depends on the module and the
    // provider's scope.
    return providePreferenceStore(module, contextProvider.get());
  }
}
