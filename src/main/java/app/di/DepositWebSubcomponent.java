/*
 * Dagger-Android injector for DepositWebFragment, produced by the nested factory from the fragment
 * being injected.
 */
package app.di;

import com.tordetor.app.ui.web.DepositWebFragment;

import dagger.android.AndroidInjector;

public interface DepositWebSubcomponent extends AndroidInjector<DepositWebFragment> {
  public interface DepositWebSubcomponentBuilder extends AndroidInjector.Factory<DepositWebFragment> { }
}
