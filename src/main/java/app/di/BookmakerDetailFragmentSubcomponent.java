/*
 * Dagger member injector for BookmakerDetailFragment; inject fills the fragment's injected
 * members.
 */
package app.di;

import com.tordetor.app.ui.account.bookmakers.detail.BookmakerDetailFragment;
import dagger.android.AndroidInjector;

public interface BookmakerDetailFragmentSubcomponent extends AndroidInjector<BookmakerDetailFragment> {
  /**
   * Factory whose create returns an injector bound to one fragment.
   */
  public static abstract interface Builder extends AndroidInjector.Factory<BookmakerDetailFragment> {
  }
}
