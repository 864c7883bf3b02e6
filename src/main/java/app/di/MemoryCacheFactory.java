/*
 * Produces MemoryCache instances by calling StorageModule.provideMemoryCache, which needs no
 * dependencies, so the factory holds only the module.
 */
package app.di;

import com.tordetor.data.storage.cache.MemoryCache;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

/**
 * Supplies a MemoryCache from StorageModule.provideMemoryCache, which takes no inputs. Each
 * get() calls the module again.
 */
public final class MemoryCacheFactory implements Factory<MemoryCache> {
  private final StorageModule module;

  public MemoryCacheFactory(StorageModule module) {
    this.module = module;
  }

  @Override
  public MemoryCache get() {
    return provideMemoryCache(module);
  }

  public static MemoryCacheFactory create(StorageModule module) {
    return new MemoryCacheFactory(module);
  }

  public static MemoryCache provideMemoryCache(StorageModule instance) {
    // A null from the module is turned into a NullPointerException with this message, so get()
    // never returns null.
    return Preconditions.checkNotNull(instance.provideMemoryCache(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
