/*
 * Injector for MarketReportsFragment; the nested Builder factory creates it from the fragment
 * instance.
 */
package app.di;

import com.tordetor.app.ui.marketreports.MarketReportsFragment;

import dagger.android.AndroidInjector;

public interface MarketReportsSubcomponent
        extends AndroidInjector<MarketReportsFragment> {
    public interface Builder
            extends AndroidInjector.Factory<MarketReportsFragment> {
    }
}
