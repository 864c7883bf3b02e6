/*
 * Injector for TipsterDetailFragment; the nested Builder factory creates it from a fragment
 * instance.
 */
package app.di;

import com.tordetor.app.ui.tipsandtrends.tipsters.tipsterdetail.TipsterDetailFragment;

import dagger.android.AndroidInjector;

public interface TipsterDetailFragmentSubcomponent
        extends AndroidInjector<TipsterDetailFragment> {
    public interface Builder
            extends AndroidInjector.Factory<TipsterDetailFragment> {
    }
}
