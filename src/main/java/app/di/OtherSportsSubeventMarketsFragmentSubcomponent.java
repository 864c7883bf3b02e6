/*
 * Dagger Android injector for OtherSportsSubeventMarketsFragment, with a nested Builder that
 * creates one for a given fragment instance.
 */
package app.di;

import com.tordetor.app.ui.sports.othersports.markets.OtherSportsSubeventMarketsFragment;
import dagger.android.AndroidInjector;

public interface OtherSportsSubeventMarketsFragmentSubcomponent extends AndroidInjector<OtherSportsSubeventMarketsFragment> {

    interface Builder extends AndroidInjector.Factory<OtherSportsSubeventMarketsFragment> {}
}
