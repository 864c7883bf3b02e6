/*
 * Dagger Android injector for HomeFragment, with a nested Builder that creates it per fragment.
 */
package app.di;

import com.tordetor.app.ui.main.home.HomeFragment;
import dagger.android.AndroidInjector;

public interface HomeFragmentSubcomponent extends AndroidInjector<HomeFragment> {

    interface Builder extends AndroidInjector.Factory<HomeFragment> {}
}
