/*
 * Dagger Android injector for OutrightsBetsFragment, with a nested Builder that creates one per
 * fragment.
 */
package app.di;

import com.tordetor.app.ui.football.outrights.bets.OutrightsBetsFragment;
import dagger.android.AndroidInjector;

public interface OutrightsBetsFragmentSubcomponent extends AndroidInjector<OutrightsBetsFragment> {

    interface Builder extends AndroidInjector.Factory<OutrightsBetsFragment> {}
}
