/*
 * Routes six bindings into the module through the static provideUserSettings: Labeled,
 * StringTransformer, JsonSerializer, BetSettingsRepository, PreferenceStore and UserSession.
 * provideUserSettings throws NullPointerException when the module returns null. The constructor
 * and create() only store the module and the providers; all lookups happen inside get(), in that
 * fixed order.
 */
package app.di;

import app.data.repository.BetSettingsRepository;
import app.data.repository.Labeled;
import app.data.repository.UserSession;
import app.data.repository.UserSettings;
import com.tordetor.data.json.JsonSerializer;
import com.tordetor.data.json.StringTransformer;
import com.tordetor.data.storage.PreferenceStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies UserSettings by passing six dependencies to DomainModule.provideUserSettings. Nothing
 * here caches the result, so every get() resolves all six providers and calls the module again.
 */
public final class UserSettingsFactory implements Factory<UserSettings> {
  private final DomainModule module;

  /**
   * Supplies the first argument of the module call.
   */
  private final Provider<Labeled> labeledProvider;

  private final Provider<StringTransformer> stringTransformerProvider;

  private final Provider<JsonSerializer> jsonSerializerProvider;

  private final Provider<BetSettingsRepository> betSettingsRepositoryProvider;

  private final Provider<PreferenceStore> preferenceStoreProvider;

  /**
   * Resolved last, after the other five providers have already been called.
   */
  private final Provider<UserSession> userSessionProvider;

  /**
   * Stores references only; the parameter order matches create() and the module method.
   */
  public UserSettingsFactory(DomainModule module, Provider<Labeled> labeledProvider,
      Provider<StringTransformer> stringTransformerProvider, Provider<JsonSerializer> jsonSerializerProvider,
      Provider<BetSettingsRepository> betSettingsRepositoryProvider, Provider<PreferenceStore> preferenceStoreProvider,
      Provider<UserSession> userSessionProvider) {
    this.module = module;
    this.labeledProvider = labeledProvider;
    this.stringTransformerProvider = stringTransformerProvider;
    this.jsonSerializerProvider = jsonSerializerProvider;
    this.betSettingsRepositoryProvider = betSettingsRepositoryProvider;
    this.preferenceStoreProvider = preferenceStoreProvider;
    this.userSessionProvider = userSessionProvider;
  }

  public static UserSettingsFactory create(DomainModule module,
      Provider<Labeled> labeledProvider, Provider<StringTransformer> stringTransformerProvider,
      Provider<JsonSerializer> jsonSerializerProvider, Provider<BetSettingsRepository> betSettingsRepositoryProvider,
      Provider<PreferenceStore> preferenceStoreProvider, Provider<UserSession> userSessionProvider) {
    return new UserSettingsFactory(module, labeledProvider, stringTransformerProvider, jsonSerializerProvider, betSettingsRepositoryProvider, preferenceStoreProvider, userSessionProvider);
  }

  public static UserSettings provideUserSettings(DomainModule module, Labeled labeled,
      StringTransformer stringTransformer, JsonSerializer jsonSerializer, BetSettingsRepository betSettingsRepository,
      PreferenceStore preferenceStore, UserSession userSession) {
    // Values pass through unchanged in parameter order; a null result throws NullPointerException
    // with this message.
    return Preconditions.checkNotNull(module.provideUserSettings(labeled, stringTransformer, jsonSerializer, betSettingsRepository, preferenceStore, userSession), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public UserSettings get() {
    // Arguments are evaluated left to right. If a provider throws, the ones before it have already
    // been resolved and the module is not called.
    return provideUserSettings(module, labeledProvider.get(), stringTransformerProvider.get(), jsonSerializerProvider.get(), betSettingsRepositoryProvider.get(), preferenceStoreProvider.get(), userSessionProvider.get());
  }
}
