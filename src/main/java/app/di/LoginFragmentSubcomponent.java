package app.di;

import com.tordetor.app.ui.account.app.auth.LoginFragment;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * Without listed modules, the fragment's dependencies must come from enclosing bindings.
 */
@Subcomponent
public interface LoginFragmentSubcomponent extends AndroidInjector<LoginFragment> {
  /**
   * Left empty: the inherited create(fragment) builds this subcomponent.
   */
  @Subcomponent.Factory
  public interface Builder extends AndroidInjector.Factory<LoginFragment> {
  }
}
