/*
 * Builds a GolfViewModel from a single LiveEventSource. get() pulls that dependency from the
 * stored provider and passes it to newInstance. newInstance can also be called directly when the
 * dependency is already resolved.
 */
package com.tordetor.app.ui.golf;

import dagger.internal.Factory;

import app.domain.contract.LiveEventSource;

import javax.inject.Provider;

public final class GolfPresenterFactory implements Factory<GolfViewModel> {
  private final Provider<LiveEventSource> dependencyProvider;

  public GolfPresenterFactory(Provider<LiveEventSource> dependencyProvider) {
    this.dependencyProvider = dependencyProvider;
  }

  @Override
  public GolfViewModel get() {
    return newInstance(dependencyProvider.get());
  }

  public static GolfPresenterFactory create(Provider<LiveEventSource> dependencyProvider) {
    return new GolfPresenterFactory(dependencyProvider);
  }

  public static GolfViewModel newInstance(LiveEventSource dependency) {
    return new GolfViewModel(dependency);
  }
}
