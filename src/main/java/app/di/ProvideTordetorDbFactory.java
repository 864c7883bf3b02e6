/*
 * Dagger factory that builds the database each time get() is called, pulling a Context from its
 * provider and passing it with the module to the static provide method.
 */
package app.di;

import android.content.Context;

import com.tordetor.app.persistence.databases.TordetorDb;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies TordetorDb built by DatabaseModule.provideDatabase from a Context;
 * PersistenceManagerFactory takes this type as input.
 */
public final class ProvideTordetorDbFactory implements Factory<TordetorDb> {
  private final DatabaseModule module;

  private final Provider<Context> contextProvider;

  public ProvideTordetorDbFactory(DatabaseModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static ProvideTordetorDbFactory create(DatabaseModule module,
      Provider<Context> contextProvider) {
    return new ProvideTordetorDbFactory(module, contextProvider);
  }

  public static TordetorDb provideTordetorDb(DatabaseModule module, Context context) {
    // Fails with a NullPointerException carrying this message if the module returns null, so
    // callers never receive a null database.
    return Preconditions.checkNotNull(module.provideDatabase(context), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public TordetorDb get() {
    // The Context is fetched at call time rather than at construction, so the provider is resolved
    // on every get().
    return provideTordetorDb(module, contextProvider.get());
  }
}
