/*
 * Declares the injector for a MaintenanceFragment's injected members, and the Factory that creates
 * one for each fragment instance.
 */
package app.di;

import com.tordetor.app.ui.maintenance.MaintenanceFragment;

import dagger.android.AndroidInjector;

public interface MaintenanceFragmentSubcomponent extends AndroidInjector<MaintenanceFragment> {
  interface Factory extends AndroidInjector.Factory<MaintenanceFragment> {
  }
}
