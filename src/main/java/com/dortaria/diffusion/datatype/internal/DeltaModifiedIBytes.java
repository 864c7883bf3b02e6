package com.dortaria.diffusion.datatype.internal;

import com.dortaria.diffusion.io.bytes.AbstractIBytes;
import com.dortaria.diffusion.io.bytes.ArrayIBytes;
import com.dortaria.diffusion.io.bytes.ArrayUtilities;
import com.dortaria.diffusion.io.bytes.IBytes;
import com.dortaria.diffusion.io.bytes.IBytesInputStream;
import com.dortaria.diffusion.utils.string.StringUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.ReadOnlyBufferException;

/**
 * Bytes formed lazily by applying a binary delta to a value.
 */
public final class DeltaModifiedIBytes extends AbstractIBytes {

  final private IBytes theValue;
  final private InternalBinaryDelta theDelta;
  final private int theLength;

  /**
   * Constructor.
   *
   * @param value Value the delta applies to.
   * @param internalDelta Binary delta to apply to value.
   * @param length Length after application of delta.
   */
  private DeltaModifiedIBytes(IBytes value, InternalBinaryDelta internalDelta, int length) {
    theValue = value;
    theDelta = internalDelta;
    theLength = length;
  }

  public static IBytes create(IBytes value, InternalBinaryDelta internalDelta) {

    // A delta without changes returns the original value rather than a wrapper.
    if (!internalDelta.hasChanges()) {
      return value;
    }

    BinaryDeltaParser delta = internalDelta.createParser();
    // A one-element array because the lambdas cannot assign a local variable.
    int[] length = new int[] { 0 };
    // The empty loop walks the whole delta once to total the result length and validate match
    // ranges up front.
    while (delta.next(
        (deltaStart, deltaLength) -> {
          // Out-of-range matches fail here at creation, so later reads never run past the value.
          if (deltaStart + deltaLength > value.length()) {
            throw new IndexOutOfBoundsException("delta references range beyond value length");
          }
          length[0] += deltaLength;
        },
        (bytes, deltaStart, deltaLength) -> length[0] += deltaLength)) {
    }

    return new DeltaModifiedIBytes(value, internalDelta, length[0]);
  }


  @Override
  public void copyTo(OutputStream out) throws IOException {
    // The whole result is materialised before writing.
    out.write(toByteArray());
  }


  @Override
  public void copyTo(ByteBuffer buffer) throws BufferOverflowException, ReadOnlyBufferException {
    try (IBytesInputStream is = new DeltaModifiedIBytesInputStream()) {
      is.read(buffer);
    }
  }

  @Override
  public int length() {
    return theLength;
  }

  @Override
  public byte[] toByteArray() {
    byte[] bytes = new byte[theLength];

    try (IBytesInputStream is = new DeltaModifiedIBytesInputStream()) {
      is.read(bytes);
    }
    return bytes;
  }

  @Override
  public void appendHex(StringBuilder sb, int limit) {
    int length = Math.min(theLength, limit);

    byte[] preview = new byte[length];

    try (IBytesInputStream is = new DeltaModifiedIBytesInputStream()) {
      is.read(preview);
    }
    StringUtils.appendHex(sb, preview, 0, length);
  }

  @Override
  public IBytesInputStream newInputStream() {
    return new DeltaModifiedIBytesInputStream();
  }

  private enum DeltaState {MATCH, INSERT }

  private static final class Mark {

    private final int resultPos;
    private final byte[] insertBytes;
    private final int pos;
    private final int endPos;
    private final DeltaState deltaState;
    private final Object parserMark;
    private final Object valueStreamMark;

    Mark(
        int resultPos,
        byte[] insertBytes,
        int pos,
        int endPos,
        DeltaState deltaState,
        Object parserMark,
        Object valueStreamMark) {
      this.resultPos = resultPos;
      this.insertBytes = insertBytes;
      this.pos = pos;
      this.endPos = endPos;
      this.deltaState = deltaState;
      this.parserMark = parserMark;
      this.valueStreamMark = valueStreamMark;
    }
  }


  private final class DeltaModifiedIBytesInputStream extends IBytesInputStream {
    private final BinaryDeltaParser parser;
    private final IBytesInputStream valueStream;
    private int resultPos;
    private DeltaState deltaState;
    private byte[] insertBytes;
    private int pos;
    private int endPos;
    private Mark mark;

    { // INITIALISATION BLOCK
      // Each stream has its own parser and value stream, so several streams over one instance do
      // not interfere. The first operation is read eagerly.
      this.parser = theDelta.createParser();
      this.valueStream = theValue.newInputStream();
      this.resultPos = 0;
      readDelta();
    }

    private void startMatch(int matchStart, int matchLength) {
      deltaState = DeltaState.MATCH;
      pos = matchStart;
      endPos = matchStart + matchLength;

      // Move the value stream from its current position to the start of the match.
      final int deltaPos = theValue.length() - valueStream.available();
      valueStream.skip(matchStart - deltaPos);
    }

    private void startInsert(byte[] insertBytes, int insertStart, int insertLength) {
      deltaState = DeltaState.INSERT;
      this.insertBytes = insertBytes;
      pos = insertStart;
      endPos = insertStart + insertLength;
    }

    private void readDelta() {
      if (!parser.next(this::startMatch, this::startInsert)) {
        // Once the delta is exhausted, available() becomes 0.
        resultPos = theLength;
      }
    }

    private int readIntoByteArray(byte[] bytes, int offset, int length) {
      // Returns at most the rest of the current operation, so callers loop until their request is
      // met.
      if (endPos == pos) {
        readDelta();
      }
      final int len = Math.min(endPos - pos, length);
      if (deltaState == DeltaState.MATCH) {
        valueStream.read(bytes, offset, len);
      } else {
        System.arraycopy(insertBytes, pos, bytes, offset, len);
      }
      pos += len;
      resultPos += len;
      return len;
    }

    private int readIntoByteBuffer(ByteBuffer buffer, int length) {
      if (endPos == pos) {
        readDelta();
      }
      final int len = Math.min(endPos - pos, length);
      if (deltaState == DeltaState.MATCH) {
        valueStream.read(buffer, len);
      } else {
        buffer.put(insertBytes, pos, len);
      }
      pos += len;
      resultPos += len;
      return len;
    }

    private int skipNext(int length) {
      final int len = endPos - pos;
      if (len == 0) {
        readDelta();
        // Recursing steps over zero-length operations.
        return skipNext(length);
      }
      final int skipLen = Math.min(len, length);
      if (deltaState == DeltaState.MATCH) {
        valueStream.skip(skipLen);
      }
      pos += skipLen;
      resultPos += skipLen;
      return skipLen;
    }

    @Override
    public int available() {
      return theLength - resultPos;
    }

    @Override
    public void mark(int readlimit) {
      this.mark = recordMark();
    }

    @Override
    @SuppressWarnings("checkstyle:JavaNCSS")
    public Mark recordMark() {
      // Captures the cursor, the parser position and the value stream position so a reset restores
      // all three consistently.
      return new Mark(resultPos, insertBytes, pos, endPos, deltaState, parser.mark(), valueStream.recordMark());
    }

    @Override
    public void reset() {
      // mark() must have been called first.
      resetToMark(mark);
    }

    @Override
    @SuppressWarnings("checkstyle:JavaNCSS")
    public void resetToMark(Object object) {
      final Mark mark = (Mark) object;
      resultPos = mark.resultPos;
      insertBytes = mark.insertBytes;
      pos = mark.pos;
      endPos = mark.endPos;
      deltaState = mark.deltaState;
      parser.reset(mark.parserMark);
      valueStream.resetToMark(mark.valueStreamMark);
    }

    @Override
    public int read(byte[] bytes, int offset, int length) {
      if (available() == 0) {
        // At end of data, array reads return -1 while buffer reads return 0.
        return -1;
      }
      ArrayUtilities.checkBounds(bytes, offset, length);
      // Requests are clamped to what remains and may span several operations.
      final int len = Math.min(length, available());
      for (int skipped = 0; skipped < len; ) {
        skipped += readIntoByteArray(bytes, offset + skipped, len - skipped);
      }
      return len;
    }

    @Override
    public int read(ByteBuffer buffer, int length) {
      if (available() == 0) {
        return 0;
      }
      final int len = Math.min(length, available());
      for (int skipped = 0; skipped < len; ) {
        skipped += readIntoByteBuffer(buffer, len - skipped);
      }
      return len;
    }

    @Override
    public int read() {
      if (available() == 0) {
        return -1;
      }
      while (true) {
        if (pos < endPos) {
          final int byteValue;
          if (deltaState == DeltaState.MATCH) {
            byteValue = valueStream.read();
          } else {
            // Masked to 0 to 255 as InputStream.read() requires.
            byteValue = insertBytes[pos] & 0xFF;
          }

          pos++;
          resultPos++;
          return byteValue;
        }

        readDelta();
      }
    }

    @Override
    public long skip(long n) {
      if (available() == 0) {
        return 0;
      }
      // Clamped to the bytes remaining.
      final int len = Math.min((int)n, available());
      for (int skipped = 0; skipped < len; ) {
        skipped += skipNext(len - skipped);
      }
      return len;
    }

    @Override
    public IBytes toBytes() {
      final int length = available();
      if (length == 0) {
        return IBytes.EMPTY_BYTES;
      }
      final byte[] bytes = new byte[length];
      read(bytes, 0, length);
      return new ArrayIBytes(bytes);
    }
  }
}
