/*
 * Declares the Dagger Android injector for RacingDetailCardGreyhoundsFragment, with a Builder
 * acting as the factory that creates it per fragment.
 */
package app.di;

import com.tordetor.app.ui.racing.jalvedor.RacingDetailCardGreyhoundsFragment;

import dagger.android.AndroidInjector;

public interface RacingDetailCardGreyhoundsFragmentSubcomponent extends AndroidInjector<RacingDetailCardGreyhoundsFragment> {
    public interface Builder extends AndroidInjector.Factory<RacingDetailCardGreyhoundsFragment> {
    }
}
