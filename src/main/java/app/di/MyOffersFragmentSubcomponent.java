/*
 * Injector type for MyOffersFragment, created through the nested AndroidInjector.Factory named
 * Builder.
 */
package app.di;

import com.tordetor.app.ui.offershub.myoffers.MyOffersFragment;

import dagger.android.AndroidInjector;

public interface MyOffersFragmentSubcomponent
        extends AndroidInjector<MyOffersFragment> {
    public interface Builder
            extends AndroidInjector.Factory<MyOffersFragment> {
    }
}
