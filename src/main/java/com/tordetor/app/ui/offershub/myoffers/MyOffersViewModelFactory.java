/*
 * Builds MyOffersViewModel instances from six injected providers. The constructor and create only
 * store the providers and call none of them. get() asks each provider for a value and passes the
 * six results, in constructor order, to newInstance, which calls the view model constructor
 * directly. Every slot is matched by position, so the parameter order of the constructor, get()
 * and newInstance must stay aligned.
 */
package com.tordetor.app.ui.offershub.myoffers;

import com.tordetor.app.utils.common.BitmapProvider;

import dagger.internal.Factory;

import app.domain.contract.MyOffersSource;
import app.domain.contract.BetBuilderSource;
import app.domain.contract.JalveDorSource;
import app.domain.contract.BookmakerRepository;
import app.jalvedor.store.JalveDorRepository;

import javax.inject.Provider;

public final class MyOffersViewModelFactory implements Factory<MyOffersViewModel> {
    /**
     * Field names do not follow their types. sessionProvider holds the MyOffersSource provider,
     * resourceProvider the BitmapProvider provider, betTypeProvider the BetBuilderSource provider,
     * analyticsProvider the JalveDorRepository provider and offersRepository the
     * BookmakerRepository provider.
     */
    private final Provider<MyOffersSource> sessionProvider;
    private final Provider<BitmapProvider> resourceProvider;
    private final Provider<BetBuilderSource> betTypeProvider;
    private final Provider<JalveDorSource> dispatcherProvider;
    private final Provider<JalveDorRepository> analyticsProvider;
    private final Provider<BookmakerRepository> offersRepository;

    /**
     * Arguments are stored by position. For example, provider4 is the JalveDorSource provider and
     * ends up in dispatcherProvider.
     */
    public MyOffersViewModelFactory(Provider<MyOffersSource> provider,
                                    Provider<BitmapProvider> provider2,
                                    Provider<BetBuilderSource> provider3,
                                    Provider<JalveDorSource> provider4,
                                    Provider<JalveDorRepository> provider5,
                                    Provider<BookmakerRepository> provider6) {
        this.sessionProvider = provider;
        this.resourceProvider = provider2;
        this.betTypeProvider = provider3;
        this.dispatcherProvider = provider4;
        this.analyticsProvider = provider5;
        this.offersRepository = provider6;
    }

    public static MyOffersViewModelFactory create(Provider<MyOffersSource> provider,
                                                  Provider<BitmapProvider> provider2,
                                                  Provider<BetBuilderSource> provider3,
                                                  Provider<JalveDorSource> provider4,
                                                  Provider<JalveDorRepository> provider5,
                                                  Provider<BookmakerRepository> provider6) {
        // Returns a new factory on every call and performs no checks on the providers.
        return new MyOffersViewModelFactory(provider, provider2, provider3, provider4, provider5, provider6);
    }

    public static MyOffersViewModel newInstance(MyOffersSource accountSourceRepository,
                                                BitmapProvider storeBitmapResourceProvider,
                                                BetBuilderSource storeJalveDorTypeProvider,
                                                JalveDorSource storeJalveDorCreator,
                                                JalveDorRepository jalveDorRepository,
                                                BookmakerRepository dataSourceRepository) {
        // Lets a caller that already has all six dependencies build the view model without going
        // through providers.
        return new MyOffersViewModel(accountSourceRepository, storeBitmapResourceProvider,
                storeJalveDorTypeProvider, storeJalveDorCreator, jalveDorRepository,
                dataSourceRepository);
    }

    @Override
    public MyOffersViewModel get() {
        // Each call reads every provider once and yields a new view model. Whether dependencies
        // are shared between view models depends on how the providers are scoped.
        return newInstance(this.sessionProvider.get(), this.resourceProvider.get(),
                this.betTypeProvider.get(),
                this.dispatcherProvider.get(),
                this.analyticsProvider.get(),
                this.offersRepository.get());
    }
}
