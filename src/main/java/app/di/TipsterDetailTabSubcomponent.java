/*
 * Declares an injector for TipsterBioFragment, created from a fragment instance through the nested
 * Builder factory.
 */
package app.di;

import com.tordetor.app.ui.tipsandtrends.tipsters.tipsterdetail.sections.TipsterBioFragment;

import dagger.android.AndroidInjector;

public interface TipsterDetailTabSubcomponent
        extends AndroidInjector<TipsterBioFragment> {
    public interface Builder
            extends AndroidInjector.Factory<TipsterBioFragment> {
    }
}
