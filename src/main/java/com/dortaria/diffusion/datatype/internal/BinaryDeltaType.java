/*
 * Computes and applies binary deltas between values by turning each value into a byte container
 * with vToC and, on the way back, cToV. diff hands both containers to a DeltaBuilder, which runs
 * the thread-local Myers diff with a Script edit script. The script holds at most one pending
 * insert and one pending match, merges them where that is cheaper, and serialises them into a
 * lazily created output stream. It stops once the written size would use up a budget equal to the
 * new value's length. The diff's result then selects a full-replacement delta, the shared
 * NO_CHANGE delta, or a delta read back from the written bytes.
 */
package com.dortaria.diffusion.datatype.internal;

import com.dortaria.diffusion.datatype.BinaryDelta;
import com.dortaria.diffusion.datatype.Bytes;
import com.dortaria.diffusion.datatype.DeltaType;
import com.dortaria.diffusion.datatype.diff.BinaryDiff;
import com.dortaria.diffusion.datatype.diff.MyersBinaryDiff;
import com.dortaria.diffusion.io.bytes.ArrayIBytes;
import com.dortaria.diffusion.io.bytes.IBytes;
import com.dortaria.diffusion.io.bytes.IBytesOutputStream;
import com.dortaria.diffusion.io.bytes.IBytesOutputStreamImpl;

import java.io.IOException;
import java.io.OutputStream;

import java8.util.function.Function;

/**
 * {@link DeltaType} for binary data based on the Myers diff algorithm.
 *
 * @param <V> The type the delta type operates on.
 * @param <C> The byte container type for the data type.
 */
public final class BinaryDeltaType<V, C extends ArrayIBytes>
    implements DeltaType<V, BinaryDelta> {

  private final SupplierFromBytes<C> implementationFactory;
  private final Function<V, C> vToC;
  private final Function<C, V> cToV;

  /**
   * Constructor.
   *
   * @param implementationFactory Supplies a new instance of the implementation for bytes.
   */
  public BinaryDeltaType(
      SupplierFromBytes<C> implementationFactory,
      Function<V, C> vToC,
      Function<C, V> cToV) {
    this.implementationFactory = implementationFactory;
    this.vToC = vToC;
    this.cToV = cToV;
  }

  @Override
  public V apply(V value, BinaryDelta delta) {
    // A delta with no changes returns the same value instance without converting it.
    if (!delta.hasChanges()) {
      return value;
    }

    // The delta is applied to the container form, and the resulting bytes are wrapped by the
    // factory from offset 0 for their full length before cToV converts them back.
    byte[] bytes =
        internalDelta(delta)
            .apply(vToC.apply(value))
            .toByteArrayInternal();
    return cToV.apply(implementationFactory.get(bytes, 0, bytes.length));
  }

  @Override
  public InternalBinaryDelta diff(V oldValue, V newValue) {
    ArrayIBytes oldBytes = vToC.apply(oldValue);
    ArrayIBytes newBytes = vToC.apply(newValue);
    return new DeltaBuilder(oldBytes, newBytes).build();
  }

  @Override
  public boolean isValueCheaper(V value, BinaryDelta delta) {
    // Sizes are compared in bytes; on a tie the value is treated as cheaper.
    return vToC.apply(value).length() <= internalDelta(delta).length();
  }

  @Override
  public BinaryDelta noChange() {
    return InternalBinaryDelta.NO_CHANGE;
  }

  @Override
  public IBytes toBytes(BinaryDelta delta) {
    return internalDelta(delta).toIBytes();
  }

  private static InternalBinaryDelta internalDelta(BinaryDelta delta) {
    // Every BinaryDelta passed to this class must implement InternalBinaryDelta, or this cast
    // throws ClassCastException.
    return (InternalBinaryDelta) delta;
  }

  public static boolean isReplacement(Object value) {
    return value instanceof ReplacementBinaryDelta;
  }

  @Override
  public void writeDelta(BinaryDelta delta, OutputStream out) throws IOException {
    toBytes(delta).copyTo(out);
  }

  @Override
  public BinaryDeltaImpl readDelta(byte[] bytes, int offset, int length) {
    return new BinaryDeltaImpl(bytes, offset, length);
  }

  @Override
  public BinaryDeltaImpl readDelta(byte[] bytes) {
    return readDelta(bytes, 0, bytes.length);
  }

  @Override
  public BinaryDeltaImpl readDelta(Bytes bytes) {
    return readDelta(ArrayIBytes.toByteArray(bytes));
  }

  @Override
  public String getName() {
    return "binary";
  }

  private final class DeltaBuilder {

    /**
     * Stays null until the first write, so a diff that writes nothing never allocates a stream.
     */
    private IBytesOutputStream out;

    private final ArrayIBytes oldValue;
    private final ArrayIBytes newValue;
    /**
     * Each write subtracts its encoded cost, and the write is refused once the remainder reaches
     * zero or less; with a 10-byte new value, a single write costing 10 is refused.
     */
    private int spaceBudget;

    DeltaBuilder(ArrayIBytes oldValue, ArrayIBytes newValue) {
      this.oldValue = oldValue;
      this.newValue = newValue;
      this.spaceBudget = newValue.length();
    }

    private boolean blowsBudget(int amount) {
      spaceBudget -= amount;
      return spaceBudget <= 0;
    }

    private IBytesOutputStream getOutput() {
      if (out == null) {
        out = new IBytesOutputStreamImpl();
      }
      return out;
    }

    InternalBinaryDelta build() {
      switch (MyersBinaryDiff.threadLocal()
          .diff(
              oldValue.bytes(), oldValue.offset(), oldValue.length(),
              newValue.bytes(), newValue.offset(), newValue.length(),
              new Script())) {
        case REPLACE:
          return new ReplacementBinaryDelta(newValue);
        case NO_CHANGE:
          return InternalBinaryDelta.NO_CHANGE;
        default:
          // When nothing was written, the resulting delta is read from empty bytes.
          IBytesOutputStream output = out;
          return output == null
              ? readDelta(IBytes.EMPTY_BYTES)
              : readDelta(output.toIBytes());
      }
    }

    /**
     * Edit script that writes the inserts and matches reported by the diff as a serialised
     * binary delta, giving up once the delta would be no smaller than the new value.
     */
    private class Script implements BinaryDiff.EditScript {
      /**
       * -1 marks that no insert is pending; the match pair below uses the same convention.
       */
      private int insertStart = -1;
      private int insertLength;
      private int matchStart = -1;
      private int matchLength;


      @Override
      public boolean insert(int start, int length) {

        // A pending match just before this insert may be absorbed into the insert as literal
        // bytes.
        if (matchStart != -1) {
          if (conflatableMatch(matchStart, matchLength, length)) {
            matchStart = -1;
            if (insertStart == -1) {
              // The absorbed match bytes come just before this insert, so the insert region begins
              // matchLength earlier; a 3-byte match followed by an insert at 20 gives an insert
              // starting at 17 that is 3 bytes longer.
              insertStart = start - matchLength;
              insertLength = length + matchLength;
            } else {
              insertLength +=  length + matchLength;
            }
            return true;
          } else {
            // Otherwise the pending insert and match are written first, and a refused write stops
            // the diff by returning false.
            if (!flush()) {
              return false;
            }
          }
        }

        if (insertStart == -1) {
          insertStart = start;
          insertLength = length;
        } else {
          insertLength += length;
        }

        return true;
      }

      @Override
      public boolean match(int start, int length) {

        // A second match cannot merge with a pending one, so the pending work is flushed first.
        if (matchStart != -1) {
          if (!flush()) {
            return false;
          }
        } else if (insertStart != -1) {
          // A match that follows a pending insert extends that insert when conflating it is cheap
          // enough.
          if (conflatableMatch(start, length, insertLength)) {
            insertLength += length;
            return true;
          }
        }

        matchStart = start;
        matchLength = length;

        return true;
      }

      @Override
      public boolean close() {
        return flush();
      }

      private boolean flush() {
        // The insert is written before the match to keep their order, and the short-circuit skips
        // the match if the insert is refused.
        return (insertStart == -1 || writeInsert())
            && (matchStart == -1 || writeMatch());
      }

      private boolean writeInsert() {
        // An insert costs its literal bytes plus the encoded length.
        if (blowsBudget(insertLength + AbstractDataType.cborIntegerCost(insertLength))) {
          return false;
        }
        BinaryDeltaSerialiser.writeInsert(
            getOutput(), newValue.bytes(), newValue.offset() + insertStart, insertLength);
        insertStart = -1;
        return true;
      }

      private boolean writeMatch() {
        // A match carries no literal bytes, only the encoded start and length.
        if (blowsBudget(AbstractDataType.cborIntegerCost(matchStart)
            + AbstractDataType.cborIntegerCost(matchLength))) {
          return false;
        }
        BinaryDeltaSerialiser.writeMatch(getOutput(), matchStart, matchLength);
        matchStart = -1;
        return true;
      }
    }
  }

  /**
   * Decides whether a match should be swallowed into an adjacent insert. Conflating writes the
   * matched bytes literally as part of the insert; this is preferred when doing so costs no more
   * than one byte over the encoded start of the match.
   *
   * @param matchStart The position of the match in the old value.
   * @param matchLength The length of the match.
   * @param insertLength The length of the adjacent insert.
   * @return True if the match should be conflated into the insert.
   */
  private static boolean conflatableMatch(int matchStart, int matchLength, int insertLength) {
    int matchCost = AbstractDataType.cborIntegerCost(matchStart);
    int insertCost = AbstractDataType.cborIntegerCost(insertLength);
    int conflatedCost = AbstractDataType.cborIntegerCost(matchLength + insertLength);
    // Conflating adds matchLength literal bytes and may enlarge the encoded insert length; for
    // example, with costs of 2 for the start, 1 for the insert and 1 for the combined length, a
    // 2-byte match gives 1 - 1 + 2 = 2, which is at most 3, so it is conflated.
    return conflatedCost - insertCost + matchLength <= matchCost + 1;
  }

  /**
   * Representation of a binary delta that isn't actually a delta. The entire "delta"
   * is always a full replacement of the current value.
   */
  private static final class ReplacementBinaryDelta implements InternalBinaryDelta {
    private final ArrayIBytes value;

    ReplacementBinaryDelta(ArrayIBytes value) {
      this.value = value;
    }

    @Override
    public IBytes apply(ArrayIBytes input) {
      // The input is ignored; the stored value is the whole result.
      return value;
    }

    @Override
    public BinaryDeltaParser createParser() {
      return new BinaryDeltaParser() {
        // Stays false until the single insert of the whole value has been emitted; later calls
        // then report the end.
        private boolean inserted;

        @Override
        public boolean next(MatchConsumer matchConsumer, InsertConsumer insertConsumer) {
          if (!inserted) {
            inserted = true;
            insertConsumer.accept(
                value.bytes(),
                value.offset(),
                value.length()
            );
            return true;
          } else {
            return false;
          }
        }

        @Override
        public void reset(Object state) {
          // Restores the flag captured by mark, so parsing can be replayed from that point.
          inserted = (Boolean) state;
        }

        @Override
        public Boolean mark() {
          return inserted;
        }
      };
    }

    @Override
    public int length() {
      int length = value.length();
      // Uses the same cost formula as Script.writeInsert applies to an insert.
      return AbstractDataType.cborIntegerCost(length) + length;
    }

    @Override
    public BinaryDeltaImpl toIBytes() {
      IBytesOutputStream out = new IBytesOutputStreamImpl(value.length() + 9);
      // The replacement is serialised as one insert covering the entire value.
      BinaryDeltaSerialiser.writeInsert(out, value.bytes(), value.offset(), value.length());
      byte[] bytes = out.toByteArray();
      return new BinaryDeltaImpl(bytes, 0, bytes.length);
    }

    @Override
    public InternalBinaryDelta compress() {
      return InternalBinaryDefaults.compress(this);
    }

    @Override
    public boolean hasChanges() {
      // Always true, so apply never takes its no-change shortcut for a replacement.
      return true;
    }
  }
}
