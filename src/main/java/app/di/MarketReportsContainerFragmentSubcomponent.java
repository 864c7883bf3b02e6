/*
 * Declares an injector for MarketReportsContainerFragment whose nested Builder, an
 * AndroidInjector.Factory, builds it from a fragment instance.
 */
package app.di;

import com.tordetor.app.ui.marketreports.MarketReportsContainerFragment;

import dagger.android.AndroidInjector;

public interface MarketReportsContainerFragmentSubcomponent
        extends AndroidInjector<MarketReportsContainerFragment> {
    public interface Builder
            extends AndroidInjector.Factory<MarketReportsContainerFragment> {
    }
}
