/*
 * Declares the Dagger Android injector for BaseFragment, with a nested Builder as its factory.
 */
package app.di;

import com.tordetor.app.ui.common.BaseFragment;

import dagger.android.AndroidInjector;

public interface BaseFragmentSubcomponent extends AndroidInjector<BaseFragment> {
  public interface Builder extends AndroidInjector.Factory<BaseFragment> {
  }
}
