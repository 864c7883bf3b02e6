/*
 * Declares the Dagger Android injector for HeaderFragment, with a nested Builder acting as its
 * AndroidInjector.Factory.
 */
package app.di;

import com.tordetor.app.ui.football.detail.header.viewpager.HeaderFragment;

import dagger.android.AndroidInjector;

public interface FootballHeaderViewPagerSubcomponent extends AndroidInjector<HeaderFragment> {
  public interface Builder extends AndroidInjector.Factory<HeaderFragment> {
  }
}
