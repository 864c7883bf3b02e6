/*
 * Declares an injector for BoostCategoriesFragment whose nested Builder, an
 * AndroidInjector.Factory, creates it from a fragment instance.
 */
package app.di;

import com.tordetor.app.ui.offershub.boosts.categories.BoostCategoriesFragment;

import dagger.android.AndroidInjector;

public interface BoostCategoriesFragmentSubcomponent
        extends AndroidInjector<BoostCategoriesFragment> {
    public interface Builder
            extends AndroidInjector.Factory<BoostCategoriesFragment> {
    }
}
