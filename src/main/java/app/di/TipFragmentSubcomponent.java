/*
 * Dagger Android subcomponent that injects TipFragment members and is created through the nested
 * Builder factory.
 */
package app.di;

import com.tordetor.app.ui.tipsandtrends.tip.TipFragment;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface TipFragmentSubcomponent extends AndroidInjector<TipFragment> {
  @Subcomponent.Factory
  public interface Builder extends AndroidInjector.Factory<TipFragment> {
  }
}
