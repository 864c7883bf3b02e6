/*
 * Declares an injector for OutrightsSpecialsFragment whose nested Builder, an
 * AndroidInjector.Factory, creates it from a fragment instance.
 */
package app.di;

import com.tordetor.app.ui.football.outrights.specials.OutrightsSpecialsFragment;

import dagger.android.AndroidInjector;

public interface OutrightsSpecialsFragmentSubcomponent
        extends AndroidInjector<OutrightsSpecialsFragment> {
    public interface Builder
            extends AndroidInjector.Factory<OutrightsSpecialsFragment> {
    }
}
