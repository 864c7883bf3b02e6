/*
 * Dagger member injector for ResponsibleGamblingFragment, made per fragment instance.
 */
package app.di;

import com.tordetor.app.ui.responsiblegambling.ResponsibleGamblingFragment;
import dagger.android.AndroidInjector;

public interface ResponsibleGamblingFragmentSubcomponent extends AndroidInjector<ResponsibleGamblingFragment> {
  /**
   * Factory whose create returns the injector for one such fragment.
   */
  public static abstract interface Builder extends AndroidInjector.Factory<ResponsibleGamblingFragment> {
  }
}
