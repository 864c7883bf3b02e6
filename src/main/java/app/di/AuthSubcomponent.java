/*
 * Dagger-Android injector for AuthBaseFragment, created per fragment instance through the nested
 * factory interface.
 */
package app.di;

import com.tordetor.app.ui.account.app.auth.AuthBaseFragment;

import dagger.android.AndroidInjector;

public interface AuthSubcomponent extends AndroidInjector<AuthBaseFragment> {
  public interface AuthSubcomponentBuilder extends AndroidInjector.Factory<AuthBaseFragment> { }
}
