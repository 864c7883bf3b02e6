/*
 * Dagger-Android injector for WebFragment, created by the nested factory from the fragment
 * instance.
 */
package app.di;

import com.tordetor.app.ui.web.WebFragment;

import dagger.android.AndroidInjector;

public interface WebSubcomponent extends AndroidInjector<WebFragment> {
  public interface WebSubcomponentBuilder extends AndroidInjector.Factory<WebFragment> { }
}
