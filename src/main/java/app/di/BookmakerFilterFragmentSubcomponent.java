/*
 * Dagger-Android injector that fills BookmakerFilterFragment's injected members; the nested
 * factory interface creates that injector from the fragment instance it receives.
 */
package app.di;

import com.tordetor.app.ui.offershub.boosts.boostsandrabs.filter.BookmakerFilterFragment;

import dagger.android.AndroidInjector;

public interface BookmakerFilterFragmentSubcomponent extends AndroidInjector<BookmakerFilterFragment> {
  public interface BookmakerFilterFragmentSubcomponentBuilder extends AndroidInjector.Factory<BookmakerFilterFragment> { }
}
