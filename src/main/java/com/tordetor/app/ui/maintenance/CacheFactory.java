/*
 * Dagger factory that builds a MaintenanceViewModel from one AccessChecker. create wraps the
 * provider, and get pulls an AccessChecker from it on every call and hands it to newInstance,
 * which calls the constructor.
 */
package com.tordetor.app.ui.maintenance;

import app.domain.contract.AccessChecker;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CacheFactory implements Factory<MaintenanceViewModel> {
  private final Provider<AccessChecker> dependencyProvider;

  public CacheFactory(Provider<AccessChecker> dependencyProvider) {
    this.dependencyProvider = dependencyProvider;
  }

  @Override
  public MaintenanceViewModel get() {
    return newInstance(dependencyProvider.get());
  }

  public static CacheFactory create(Provider<AccessChecker> dependencyProvider) {
    return new CacheFactory(dependencyProvider);
  }

  public static MaintenanceViewModel newInstance(AccessChecker dependency) {
    return new MaintenanceViewModel(dependency);
  }
}
