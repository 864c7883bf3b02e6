/*
 * Dagger factory for MarketReportsAnalyticsViewModel, which takes no dependencies. getInstance
 * returns one shared factory held in a nested holder class, and get builds a new view model on
 * every call.
 */
package com.tordetor.app.ui.marketreports;

import dagger.internal.Factory;

public final class MarketReportsFactory implements Factory<MarketReportsAnalyticsViewModel> {
  @Override
  public MarketReportsAnalyticsViewModel get() {
    return newInstance();
  }

  public static MarketReportsFactory getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public static MarketReportsAnalyticsViewModel newInstance() {
    return new MarketReportsAnalyticsViewModel();
  }

  private static final class InstanceHolder {
    private static final MarketReportsFactory INSTANCE = new MarketReportsFactory();
  }
}
