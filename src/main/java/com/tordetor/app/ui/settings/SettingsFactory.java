/*
 * Builds SettingsViewModel for dependency injection: each get() fetches an AccountSource and then
 * an AgeVerifier from their providers and passes them to newInstance, which constructs a new view
 * model.
 */
package com.tordetor.app.ui.settings;

import dagger.internal.Factory;

import app.domain.contract.AccountSource;
import app.domain.contract.AgeVerifier;

import javax.inject.Provider;

public final class SettingsFactory implements Factory<SettingsViewModel> {
    private final Provider<AccountSource> accountSource;
    private final Provider<AgeVerifier> ageVerifier;

    public SettingsFactory(Provider<AccountSource> accountSource2, Provider<AgeVerifier> ageVerifier2) {
        this.accountSource = accountSource2;
        this.ageVerifier = ageVerifier2;
    }

    public static SettingsFactory create(Provider<AccountSource> accountSource2, Provider<AgeVerifier> ageVerifier2) {
        return new SettingsFactory(accountSource2, ageVerifier2);
    }

    /**
     * Needs no providers; takes the two dependencies in the same order as the constructor and
     * create.
     */
    public static SettingsViewModel newInstance(AccountSource accountSource2, AgeVerifier ageVerifier2) {
        return new SettingsViewModel(accountSource2, ageVerifier2);
    }

    @Override
    public SettingsViewModel get() {
        return newInstance(this.accountSource.get(), this.ageVerifier.get());
    }
}
