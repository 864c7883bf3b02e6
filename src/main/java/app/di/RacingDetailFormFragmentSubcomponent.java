/*
 * Dagger Android injector for RacingDetailFormFragment; its Builder creates the injector for each
 * fragment instance.
 */
package app.di;

import com.tordetor.app.ui.racing.detailform.RacingDetailFormFragment;

import dagger.android.AndroidInjector;

public interface RacingDetailFormFragmentSubcomponent extends AndroidInjector<RacingDetailFormFragment> {
    public interface Builder extends AndroidInjector.Factory<RacingDetailFormFragment> {
    }
}
