/*
 * Declares the Dagger Android injector for BaseNavigationActivity, with a nested Builder acting as
 * its factory.
 */
package app.di;

import com.tordetor.app.ui.common.BaseNavigationActivity;

import dagger.android.AndroidInjector;

public interface BaseNavigationActivitySubcomponent extends AndroidInjector<BaseNavigationActivity> {
  public interface Builder extends AndroidInjector.Factory<BaseNavigationActivity> {
  }
}
