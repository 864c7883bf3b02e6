/*
 * Injector type for BoxingFragment, created from a fragment instance through the nested
 * AndroidInjector.Factory named Builder.
 */
package app.di;

import com.tordetor.app.ui.boxing.BoxingFragment;

import dagger.android.AndroidInjector;

public interface BoxingFragmentSubcomponent
        extends AndroidInjector<BoxingFragment> {
    public interface Builder
            extends AndroidInjector.Factory<BoxingFragment> {
    }
}
