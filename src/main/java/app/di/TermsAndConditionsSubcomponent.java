/*
 * Dagger Android subcomponent that injects members into PoliciesDialogFragment and is created
 * through the nested Builder factory.
 */
package app.di;

import com.tordetor.app.ui.account.termsandconditions.PoliciesDialogFragment;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface TermsAndConditionsSubcomponent extends AndroidInjector<PoliciesDialogFragment> {
  @Subcomponent.Factory
  public interface Builder extends AndroidInjector.Factory<PoliciesDialogFragment> {
  }
}
