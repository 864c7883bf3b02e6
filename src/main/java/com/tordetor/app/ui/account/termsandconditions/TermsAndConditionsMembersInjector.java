/*
 * Supplies a PoliciesDialogFragment with its view-model factory by writing the value taken from
 * the held provider straight into the fragment's viewModelFactory field.
 */
package com.tordetor.app.ui.account.termsandconditions;

import dagger.MembersInjector;
import javax.inject.Provider;
import app.viewmodel.ViewModelFactory;

public final class TermsAndConditionsMembersInjector implements
        MembersInjector<PoliciesDialogFragment> {

    private final Provider<ViewModelFactory> viewModelFactoryProvider;

    public TermsAndConditionsMembersInjector(final Provider<ViewModelFactory> viewModelFactoryProvider) {
        this.viewModelFactoryProvider = viewModelFactoryProvider;
    }

    @Override
    public void injectMembers(PoliciesDialogFragment instance) {
        // The provider is queried on every injection, so each fragment receives whatever instance
        // the provider returns at that moment.
        injectDependency(instance, viewModelFactoryProvider.get());
    }

    public static void injectDependency(final PoliciesDialogFragment fragment,
                                        final ViewModelFactory viewModelFactory) {
        fragment.viewModelFactory = viewModelFactory;
    }
}
