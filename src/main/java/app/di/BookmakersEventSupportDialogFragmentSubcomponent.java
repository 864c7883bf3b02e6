/*
 * Declares a Dagger Android subcomponent that injects members into
 * BookmakersEventSupportDialogFragment; Dagger creates it through the nested Builder factory.
 */
package app.di;

import com.tordetor.app.ui.account.bookmakers.events.BookmakersEventSupportDialogFragment;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface BookmakersEventSupportDialogFragmentSubcomponent extends AndroidInjector<BookmakersEventSupportDialogFragment> {
  @Subcomponent.Factory
  public interface Builder extends AndroidInjector.Factory<BookmakersEventSupportDialogFragment> {
  }
}
