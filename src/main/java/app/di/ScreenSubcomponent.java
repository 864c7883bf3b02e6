/*
 * Dagger Android injector for OutrightsFragment, with a nested Builder that creates it per
 * fragment.
 */
package app.di;

import app.events.viewmodel.OutrightsFragment;
import dagger.android.AndroidInjector;

public interface ScreenSubcomponent extends AndroidInjector<OutrightsFragment> {

    interface Builder extends AndroidInjector.Factory<OutrightsFragment> {}
}
