/*
 * Dagger Android injector for FootballFragment; its Builder is the factory producing one per
 * instance.
 */
package app.di;

import app.inplay.container.injector.FootballFragment;

import dagger.android.AndroidInjector;

public interface FootballFragmentSubcomponent extends AndroidInjector<FootballFragment> {
    public interface Builder extends AndroidInjector.Factory<FootballFragment> {
    }
}
