/*
 * Declares the Dagger Android injector for FootballDetailsFragment, whose Builder creates one for
 * each fragment instance.
 */
package app.di;

import com.tordetor.app.ui.football.detail.FootballDetailsFragment;

import dagger.android.AndroidInjector;

public interface FootballDetailsFragmentSubcomponent extends AndroidInjector<FootballDetailsFragment> {
    public interface Builder extends AndroidInjector.Factory<FootballDetailsFragment> {
    }
}
