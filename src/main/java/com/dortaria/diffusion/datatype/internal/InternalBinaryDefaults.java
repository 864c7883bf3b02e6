package com.dortaria.diffusion.datatype.internal;

/**
 * Default implementation of {@link InternalBinaryDelta#compress()}.
 */
public final class InternalBinaryDefaults {

  /**
   * Identity: the argument itself is returned, never a copy.
   */
  public static InternalBinaryDelta compress(InternalBinaryDelta delta) {
    return delta;
  }

}
