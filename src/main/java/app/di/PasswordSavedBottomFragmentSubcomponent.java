/*
 * Dagger-Android injector that fills PasswordSavedBottomFragment's injected members; the nested
 * factory interface creates that injector from the fragment instance it receives.
 */
package app.di;

import com.tordetor.app.ui.account.bookmakers.passwordmanager.PasswordSavedBottomFragment;

import dagger.android.AndroidInjector;

public interface PasswordSavedBottomFragmentSubcomponent extends AndroidInjector<PasswordSavedBottomFragment> {
  public interface PasswordSavedBottomFragmentSubcomponentBuilder extends AndroidInjector.Factory<PasswordSavedBottomFragment> { }
}
