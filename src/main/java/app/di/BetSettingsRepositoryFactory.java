/*
 * Connects DomainModule.provideBetSettingsRepository to the injection framework. The constructor
 * stores the module and three providers; get() resolves them and passes the values to the static
 * provideBetSettingsRepository, which calls the module and checks the result.
 */
package app.di;

import android.content.Context;

import app.data.repository.BetSettingsRepository;
import app.analytics.AnalyticsTracker;
import com.tordetor.data.json.JsonSerializer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies BetSettingsRepository from module.provideBetSettingsRepository. No instance is kept,
 * so each get() calls the module afresh.
 */
public final class BetSettingsRepositoryFactory implements Factory<BetSettingsRepository> {
  private final DomainModule module;

  /**
   * Supplies the Android Context, the first module argument.
   */
  private final Provider<Context> contextProvider;

  /**
   * Supplies the JsonSerializer, the second module argument.
   */
  private final Provider<JsonSerializer> jsonSerializerProvider;

  /**
   * Supplies the AnalyticsTracker, the third module argument.
   */
  private final Provider<AnalyticsTracker> clientProvider;

  public BetSettingsRepositoryFactory(DomainModule module, Provider<Context> contextProvider,
      Provider<JsonSerializer> jsonSerializerProvider, Provider<AnalyticsTracker> clientProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.jsonSerializerProvider = jsonSerializerProvider;
    this.clientProvider = clientProvider;
  }

  public static BetSettingsRepositoryFactory create(DomainModule module,
      Provider<Context> contextProvider, Provider<JsonSerializer> jsonSerializerProvider,
      Provider<AnalyticsTracker> clientProvider) {
    return new BetSettingsRepositoryFactory(module, contextProvider, jsonSerializerProvider, clientProvider);
  }

  public static BetSettingsRepository provideBetSettingsRepository(DomainModule module, Context context,
      JsonSerializer jsonSerializer, AnalyticsTracker client) {
    // checkNotNull throws NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(module.provideBetSettingsRepository(context, jsonSerializer, client), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public BetSettingsRepository get() {
    // Providers are asked left to right; if one throws, the later ones and the module are skipped.
    return provideBetSettingsRepository(module, contextProvider.get(), jsonSerializerProvider.get(), clientProvider.get());
  }
}
