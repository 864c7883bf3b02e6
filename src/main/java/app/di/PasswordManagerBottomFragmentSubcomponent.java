/*
 * Declares an injector for PasswordManagerBottomFragment; the nested Builder is the
 * AndroidInjector.Factory that creates it from a fragment instance.
 */
package app.di;

import com.tordetor.app.ui.account.bookmakers.passwordmanager.PasswordManagerBottomFragment;

import dagger.android.AndroidInjector;

public interface PasswordManagerBottomFragmentSubcomponent
        extends AndroidInjector<PasswordManagerBottomFragment> {
    public interface Builder
            extends AndroidInjector.Factory<PasswordManagerBottomFragment> {
    }
}
