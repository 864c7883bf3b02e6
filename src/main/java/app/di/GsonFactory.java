/*
 * Exposes RepositoryModule.provideGson as a Dagger Factory for Gson. Each get() calls the module
 * with no arguments and keeps nothing.
 */
package app.di;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GsonFactory implements Factory<Gson> {
  private final RepositoryModule module;

  public GsonFactory(RepositoryModule module) {
    this.module = module;
  }

  public static GsonFactory create(RepositoryModule module) {
    return new GsonFactory(module);
  }

  public static Gson provideGson(RepositoryModule instance) {
    // A null from the module throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideGson(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Gson get() {
    return provideGson(module);
  }
}
