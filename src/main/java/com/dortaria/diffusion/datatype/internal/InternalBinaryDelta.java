package com.dortaria.diffusion.datatype.internal;

import com.dortaria.diffusion.datatype.BinaryDelta;
import com.dortaria.diffusion.io.bytes.ArrayIBytes;
import com.dortaria.diffusion.io.bytes.IBytes;

/**
 * Interface of the internal capabilities of an instance of binary delta.
 *
 */
public interface InternalBinaryDelta extends BinaryDelta {

  /**
   * A shared one-byte serialised delta meaning no change, returned by noChange() and by diff for
   * equal values.
   */
  public static final InternalBinaryDelta NO_CHANGE =
      new BinaryDeltaImpl(new byte[] { (byte) 0b11110110 }, 0, 1);

  /**
   * Apply the delta to a value.
   *
   * @param value The value to apply the delta to.
   * @return The transformed value.
   */
  IBytes apply(ArrayIBytes value);

  /**
   * The default in InternalBinaryDefaults returns the same delta.
   */
  InternalBinaryDelta compress();

  /**
   * @return the size of the delta in bytes
   */
  int length();

  /**
   * Construct a zero-copy parser for this delta.
   *
   * @return The parser.
   */
  BinaryDeltaParser createParser();

  /**
   * Get the serialized form of this delta.
   *
   * @return The serialized delta.
   */
  IBytes toIBytes();
}
