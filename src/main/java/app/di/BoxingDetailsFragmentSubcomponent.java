/*
 * Injector for BoxingDetailsFragment; its nested Builder is the AndroidInjector.Factory that
 * creates one from a fragment instance.
 */
package app.di;

import com.tordetor.app.ui.boxing.detail.BoxingDetailsFragment;

import dagger.android.AndroidInjector;

public interface BoxingDetailsFragmentSubcomponent
        extends AndroidInjector<BoxingDetailsFragment> {
    public interface Builder
            extends AndroidInjector.Factory<BoxingDetailsFragment> {
    }
}
