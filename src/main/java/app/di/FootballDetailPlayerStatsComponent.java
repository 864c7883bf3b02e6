/*
 * Declares the Dagger injector for FootballDetailPlayerStatsFragment; its Builder makes one from
 * each fragment instance.
 */
package app.di;

import com.tordetor.app.ui.football.detail.stats.player.FootballDetailPlayerStatsFragment;

import dagger.android.AndroidInjector;

public interface FootballDetailPlayerStatsComponent extends AndroidInjector<FootballDetailPlayerStatsFragment> {
  interface Builder extends AndroidInjector.Factory<FootballDetailPlayerStatsFragment> {}
}
