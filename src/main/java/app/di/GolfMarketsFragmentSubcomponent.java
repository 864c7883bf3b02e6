/*
 * Dagger Android injector for GolfMarketsFragment, with a nested Builder that creates it per
 * fragment.
 */
package app.di;

import com.tordetor.app.ui.golf.details.GolfMarketsFragment;
import dagger.android.AndroidInjector;

public interface GolfMarketsFragmentSubcomponent extends AndroidInjector<GolfMarketsFragment> {

    interface Builder extends AndroidInjector.Factory<GolfMarketsFragment> {}
}
