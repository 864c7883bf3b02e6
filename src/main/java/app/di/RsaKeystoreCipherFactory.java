/*
 * Turns a StorageModule and a Context provider into RsaKeystoreCipher instances. get() pulls a
 * Context and passes it to the static provideRsaKeystoreCipher, which calls the module's
 * provideSecureCipher and rejects a null result.
 */
package app.di;

import android.content.Context;

import com.tordetor.data.crypto.RsaKeystoreCipher;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies an RsaKeystoreCipher from StorageModule.provideSecureCipher, given only the Context.
 * Each get() builds again.
 */
public final class RsaKeystoreCipherFactory implements Factory<RsaKeystoreCipher> {
  private final StorageModule module;

  /**
   * Read only inside get(), once per call, so each cipher is built with whatever Context the
   * provider yields at that moment.
   */
  private final Provider<Context> contextProvider;

  public RsaKeystoreCipherFactory(StorageModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public RsaKeystoreCipher get() {
    return provideRsaKeystoreCipher(module, contextProvider.get());
  }

  public static RsaKeystoreCipherFactory create(StorageModule module,
      Provider<Context> contextProvider) {
    return new RsaKeystoreCipherFactory(module, contextProvider);
  }

  /**
   * Static, so code that already holds a Context can build the cipher without a factory instance;
   * the module method it calls is provideSecureCipher.
   */
  public static RsaKeystoreCipher provideRsaKeystoreCipher(StorageModule instance, Context context) {
    // A null from the module fails here with NullPointerException.
    return Preconditions.checkNotNull(instance.provideSecureCipher(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
