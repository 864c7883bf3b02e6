/*
 * Declares the Dagger Android subcomponent that injects members into
 * OutrightsExpandableMarketsFragment; it is created by its nested Builder factory.
 */
package app.di;

import com.tordetor.app.ui.markets.OutrightsExpandableMarketsFragment;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface OutrightsExpandableMarketsFragmentSubcomponent extends AndroidInjector<OutrightsExpandableMarketsFragment> {
  @Subcomponent.Factory
  public interface Builder extends AndroidInjector.Factory<OutrightsExpandableMarketsFragment> {
  }
}
