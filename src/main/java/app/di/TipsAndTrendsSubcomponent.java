/*
 * Declares an injector for TipstersFragment whose nested Builder, an AndroidInjector.Factory,
 * creates it from a fragment instance.
 */
package app.di;

import com.tordetor.app.ui.tipsandtrends.tipsters.TipstersFragment;

import dagger.android.AndroidInjector;

public interface TipsAndTrendsSubcomponent
        extends AndroidInjector<TipstersFragment> {
    public interface Builder
            extends AndroidInjector.Factory<TipstersFragment> {
    }
}
