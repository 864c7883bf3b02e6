/*
 * Builds a SportFilterRepository from four dependencies. get() pulls a PreferenceStore,
 * JsonSerializer, Context and FootballApi from their providers and passes them to
 * proxyProvideSportFilterRepository, which calls the module and null-checks the result before
 * returning it. The static method can also be called directly when the four values are already
 * held. The argument order in get(), in the static method and in the module call must stay
 * aligned, because each value is passed by position.
 */
package app.di;

import android.content.Context;

import com.tordetor.data.json.JsonSerializer;
import com.tordetor.data.storage.PreferenceStore;
import com.tordetor.data.network.services.FootballApi;

import app.data.repository.SportFilterRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides SportFilterRepository through DomainModule.provideSportFilterRepository. Its inputs
 * are the preference store, JSON serializer, Context and FootballApi. Nothing is cached here.
 */
public final class SportFilterRepositoryFactory implements Factory<SportFilterRepository> {

    /**
     * Its provideSportFilterRepository does the actual construction and is called once per get().
     */
    private final DomainModule domainModule;
    private final Provider<PreferenceStore> preferenceStoreProvider;
    private final Provider<JsonSerializer> jsonSerializerProvider;
    private final Provider<Context> contextProvider;
    private final Provider<FootballApi> footballApiProvider;

    /**
     * Stores the providers without calling them, so no dependency is built until get() runs.
     */
    public SportFilterRepositoryFactory(DomainModule domainModule, Provider<PreferenceStore> preferenceStoreProvider, Provider<JsonSerializer> jsonSerializerProvider, Provider<Context> contextProvider, Provider<FootballApi> footballApiProvider) {
        this.domainModule = domainModule;
        this.preferenceStoreProvider = preferenceStoreProvider;
        this.jsonSerializerProvider = jsonSerializerProvider;
        this.contextProvider = contextProvider;
        this.footballApiProvider = footballApiProvider;
    }

    public static SportFilterRepositoryFactory create(DomainModule domainModule, Provider<PreferenceStore> preferenceStoreProvider, Provider<JsonSerializer> jsonSerializerProvider, Provider<Context> contextProvider, Provider<FootballApi> footballApiProvider) {
        return new SportFilterRepositoryFactory(domainModule, preferenceStoreProvider, jsonSerializerProvider, contextProvider, footballApiProvider);
    }

    /**
     * Keeps the module's return value in a local so it can be checked before it is returned; the
     * value checkNotNull returns is discarded, since the same reference is returned below.
     */
    public static SportFilterRepository proxyProvideSportFilterRepository(DomainModule domainModule, PreferenceStore preferenceStore, JsonSerializer jsonSerializer, Context context, FootballApi footballApi) {
        SportFilterRepository provideSportFilterRepository = domainModule.provideSportFilterRepository(preferenceStore, jsonSerializer, context, footballApi);
        // A null result throws NullPointerException with this message instead of being returned.
        Preconditions.checkNotNull(provideSportFilterRepository, "Cannot return null from a non-@Nullable @Provides method");
        return provideSportFilterRepository;
    }

    @Override
    public SportFilterRepository get() {
        // All four providers are resolved on every call, left to right, before the module method
        // runs.
        return proxyProvideSportFilterRepository(this.domainModule, this.preferenceStoreProvider.get(), this.jsonSerializerProvider.get(), this.contextProvider.get(), this.footballApiProvider.get());
    }
}
