/*
 * Injector for PasswordManagerFormFragment, created from a fragment instance by the nested
 * Builder, an AndroidInjector.Factory.
 */
package app.di;

import com.tordetor.app.ui.account.bookmakers.passwordmanager.PasswordManagerFormFragment;

import dagger.android.AndroidInjector;

public interface PasswordManagerFormFragmentSubcomponent
        extends AndroidInjector<PasswordManagerFormFragment> {
    public interface Builder
            extends AndroidInjector.Factory<PasswordManagerFormFragment> {
    }
}
