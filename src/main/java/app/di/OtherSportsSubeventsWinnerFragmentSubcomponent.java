/*
 * Dagger Android injector for OtherSportsSubeventsWinnerFragment, with a nested Builder that
 * creates one for a given fragment instance.
 */
package app.di;

import com.tordetor.app.ui.sports.othersports.subevents.OtherSportsSubeventsWinnerFragment;
import dagger.android.AndroidInjector;

public interface OtherSportsSubeventsWinnerFragmentSubcomponent extends AndroidInjector<OtherSportsSubeventsWinnerFragment> {

    interface Builder extends AndroidInjector.Factory<OtherSportsSubeventsWinnerFragment> {}
}
