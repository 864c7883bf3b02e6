/*
 * Dagger-Android injector for PoliciesFromSettingsFragment, despite the shorter interface name;
 * the nested factory creates it from a fragment instance.
 */
package app.di;

import com.tordetor.app.ui.account.termsandconditions.PoliciesFromSettingsFragment;

import dagger.android.AndroidInjector;

public interface PoliciesSettingsSubcomponent extends AndroidInjector<PoliciesFromSettingsFragment> {
  public interface PoliciesSettingsSubcomponentBuilder extends AndroidInjector.Factory<PoliciesFromSettingsFragment> { }
}
