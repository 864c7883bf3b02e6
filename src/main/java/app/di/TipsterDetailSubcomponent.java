/*
 * Dagger-Android injector whose target is TipsterTipsFragment; the nested factory creates it from
 * the fragment instance that needs injection.
 */
package app.di;

import com.tordetor.app.ui.tipsandtrends.tipsters.tipsterdetail.sections.TipsterTipsFragment;

import dagger.android.AndroidInjector;

public interface TipsterDetailSubcomponent extends AndroidInjector<TipsterTipsFragment> {
  public interface TipsterDetailSubcomponentBuilder extends AndroidInjector.Factory<TipsterTipsFragment> { }
}
