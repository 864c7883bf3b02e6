/*
 * Declares the Dagger injector for AppUpdateFragment; its Builder makes one from each fragment
 * instance.
 */
package app.di;

import com.tordetor.app.ui.common.AppUpdateFragment;

import dagger.android.AndroidInjector;

public interface AppUpdateFragmentComponent extends AndroidInjector<AppUpdateFragment> {
  interface Builder extends AndroidInjector.Factory<com.tordetor.app.ui.common.AppUpdateFragment> {}
}
