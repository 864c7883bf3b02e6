package app.di;

import com.tordetor.data.storage.cache.MemoryCache;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

/**
 * Supplies a MemoryCache from StorageModule.provideDefaultSettings, which takes no inputs. Each
 * get() calls the module again.
 */
public final class LocalDataSourceFactory implements Factory<MemoryCache> {
  private final StorageModule module;

  public LocalDataSourceFactory(StorageModule module) {
    this.module = module;
  }

  @Override
  public MemoryCache get() {
    return provideLocalDataSource(module);
  }

  public static LocalDataSourceFactory create(StorageModule module) {
    return new LocalDataSourceFactory(module);
  }

  public static MemoryCache provideLocalDataSource(StorageModule instance) {
    // A null result fails here with NullPointerException.
    return Preconditions.checkNotNull(instance.provideDefaultSettings(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
