/*
 * Provides the KeyValueStore binding by delegating to StorageModule.provideEncryptedKeyStore,
 * which takes an Android Context and an RsaKeystoreCipher. get() resolves the context first and
 * the cipher second. It then passes both, with the stored module, to the static
 * provideKeyValueStore, which refuses a null store.
 */
package app.di;

import android.content.Context;

import com.tordetor.data.storage.KeyValueStore;
import com.tordetor.data.crypto.RsaKeystoreCipher;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class KeyValueStoreFactory implements Factory<KeyValueStore> {
  private final StorageModule module;

  private final Provider<Context> contextProvider;

  private final Provider<RsaKeystoreCipher> cipherProvider;

  public KeyValueStoreFactory(StorageModule module, Provider<Context> contextProvider, Provider<RsaKeystoreCipher> cipherProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.cipherProvider = cipherProvider;
  }

  public static KeyValueStoreFactory create(StorageModule module, Provider<Context> contextProvider, Provider<RsaKeystoreCipher> cipherProvider) {
    return new KeyValueStoreFactory(module, contextProvider, cipherProvider);
  }

  public static KeyValueStore provideKeyValueStore(StorageModule instance, Context context, RsaKeystoreCipher cipher) {
    // A null store throws NullPointerException with this message, so get() never returns null.
    // Neither the context nor the cipher is checked here.
    return Preconditions.checkNotNull(instance.provideEncryptedKeyStore(context, cipher), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public com.tordetor.data.storage.KeyValueStore get() {
    return provideKeyValueStore(module, contextProvider.get(), cipherProvider.get());
  }
}
