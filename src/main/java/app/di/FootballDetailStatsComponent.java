/*
 * Declares the Dagger injector for FootballDetailStatsFragment; its Builder creates one from each
 * fragment instance passed in.
 */
package app.di;

import com.tordetor.app.ui.football.detail.league.FootballDetailStatsFragment;

import dagger.android.AndroidInjector;

public interface FootballDetailStatsComponent extends AndroidInjector<FootballDetailStatsFragment> {
  interface Builder extends AndroidInjector.Factory<com.tordetor.app.ui.football.detail.league.FootballDetailStatsFragment> {}
}
