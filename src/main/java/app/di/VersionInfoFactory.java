/*
 * Produces VersionInfo straight from the module. get() delegates to the static provideVersionInfo,
 * which calls the module with no arguments.
 */
package app.di;

import app.version.VersionInfo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies VersionInfo from UtilityModule.provideVersionInfo, with no other dependencies.
 */
public final class VersionInfoFactory implements Factory<VersionInfo> {
  private final UtilityModule module;

  public VersionInfoFactory(UtilityModule module) {
    this.module = module;
  }

  public static VersionInfoFactory create(UtilityModule module) {
    return new VersionInfoFactory(module);
  }

  /**
   * A null from the module throws NullPointerException.
   */
  public static VersionInfo provideVersionInfo(UtilityModule module) {
    return Preconditions.checkNotNull(module.provideVersionInfo(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * No provider is resolved, so the module method is the only work done per call.
   */
  @Override
  public VersionInfo get() {
    return provideVersionInfo(module);
  }
}
