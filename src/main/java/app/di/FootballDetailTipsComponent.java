/*
 * Declares the Dagger injector for FootballDetailTipsFragment; its Builder creates one from each
 * fragment instance passed in.
 */
package app.di;

import com.tordetor.app.ui.football.detail.injection.FootballDetailTipsFragment;

import dagger.android.AndroidInjector;

public interface FootballDetailTipsComponent extends AndroidInjector<FootballDetailTipsFragment> {
  interface Builder extends AndroidInjector.Factory<com.tordetor.app.ui.football.detail.injection.FootballDetailTipsFragment> {}
}
