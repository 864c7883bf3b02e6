/*
 * Dagger-Android injector for OAuthWebFragment, built by the nested factory from the fragment
 * instance.
 */
package app.di;

import com.tordetor.app.ui.web.OAuthWebFragment;

import dagger.android.AndroidInjector;

public interface OAuthWebSubcomponent extends AndroidInjector<OAuthWebFragment> {
  public interface OAuthWebSubcomponentBuilder extends AndroidInjector.Factory<OAuthWebFragment> { }
}
