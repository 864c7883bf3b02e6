/*
 * Dagger-Android injector that fills FilterSubeventsFragment's injected members; the nested
 * factory interface creates it from the fragment instance it receives.
 */
package app.di;

import com.tordetor.app.ui.offershub.boosts.boostsandrabs.filter2.FilterSubeventsFragment;

import dagger.android.AndroidInjector;

public interface FilterSubeventsFragmentSubcomponent extends AndroidInjector<FilterSubeventsFragment> {
  public interface FilterSubeventsFragmentSubcomponentBuilder extends AndroidInjector.Factory<FilterSubeventsFragment> { }
}
