package app.di;

import app.data.repository.DateSchedule;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Provides DateSchedule through RepositoryModule2.provideDefaultRepository, with no inputs.
 * Nothing is cached, so each get() calls the module again.
 */
public final class AppServiceFactory implements Factory<DateSchedule> {

    private final RepositoryModule2 appModule;

    public AppServiceFactory(RepositoryModule2 repositoryModule2) {
        this.appModule = repositoryModule2;
    }

    public static AppServiceFactory create(RepositoryModule2 repositoryModule2) {
        return new AppServiceFactory(repositoryModule2);
    }

    public static DateSchedule proxyProvideAppService(RepositoryModule2 repositoryModule2) {
        DateSchedule provideDefaultRepository = repositoryModule2.provideDefaultRepository();
        // A null result throws NullPointerException here.
        Preconditions.checkNotNull(provideDefaultRepository, "Cannot return null from a non-@Nullable @Provides method");
        return provideDefaultRepository;
    }

    @Override
    public DateSchedule get() {
        return proxyProvideAppService(this.appModule);
    }
}
