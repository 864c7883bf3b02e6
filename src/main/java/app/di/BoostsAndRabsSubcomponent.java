package app.di;

import com.tordetor.app.ui.offershub.boosts.boostsandrabs.filter.BookmakerFilterFragment;

import dagger.android.AndroidInjector;

/**
 * Member injector for BookmakerFilterFragment; its nested factory builds one per instance.
 */
public interface BoostsAndRabsSubcomponent extends AndroidInjector<BookmakerFilterFragment> {
  public interface BoostsAndRabsSubcomponentBuilder extends AndroidInjector.Factory<BookmakerFilterFragment> { }
}
