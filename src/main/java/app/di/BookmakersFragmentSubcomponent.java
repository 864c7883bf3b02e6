/*
 * Dagger Android subcomponent that injects members into a BookmakersFragment and is created
 * through the nested Builder factory.
 */
package app.di;

import com.tordetor.app.ui.account.bookmakers.BookmakersFragment;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface BookmakersFragmentSubcomponent extends AndroidInjector<BookmakersFragment> {
  @Subcomponent.Factory
  public interface Builder extends AndroidInjector.Factory<BookmakersFragment> {
  }
}
