package com.dortaria.diffusion.datatype.json.impl;

import com.dortaria.diffusion.datatype.internal.JacksonContext;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.dataformat.cbor.CBORParser;
import com.fasterxml.jackson.dataformat.cbor.CBORReadContext;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

/**
 * A parser that is used to split a CBOR encoded document into its components.
 */
final class SpanParser {

  /**
   * Offsets are relative to the parser's start, as in nextByte. accept gets one complete value at
   * pointer in [start, start + length). splitStructureEnd reports an array or object delivered in
   * pieces across spans, with count its children and start and length its whole encoding.
   */
  public interface ResultConsumer {
    void accept(JSONPointer pointer, int start, int length);

    void splitStructureEnd(JSONPointer pointer, int count, int start, int length);
  }

  private interface StructureAccumulator {
    void add(int nextSpan) throws IOException;

    StructureAccumulator newArray(int start, int next) throws IOException;

    StructureAccumulator newObject(int start, int next) throws IOException;

    boolean notEmptyAndSplitBy(int span);

    void setNextStart(int next);

    void skip();

    void splitStructureEnd(ResultConsumer consumer);

    void takeAll(ResultConsumer consumer) throws IOException;
  }

  /**
   * State of one open array, object or the root. total counts children seen, split ones included;
   * accumulated counts those whose ranges still await delivery; nextOffset is where the next child
   * starts. expectBreak marks an indefinite-length container, which ends with one break byte.
   */
  private abstract class AbstractAccumulator implements StructureAccumulator {
    private final JSONPointer base;
    private final int startOffset;
    private final boolean expectBreak;
    private long[] tokenRange;
    private int accumulated;
    private int nextOffset;
    private int total;

    protected AbstractAccumulator(JSONPointer base, int startOffset,
        int nextOffset, boolean expectBreak) {
      super();
      accumulated = 0;
      total = 0; // no children yet
      this.base = base;
      this.startOffset = startOffset;
      this.nextOffset = nextOffset;
      this.expectBreak = expectBreak;
    }

    protected final int accumulated() {
      return accumulated;
    }

    @Override
    public void add(int nextSpan) throws IOException {
      if (tokenRange == null) {
        tokenRange = new long[16];
      }
      else if (accumulated == tokenRange.length) {
        tokenRange = Arrays.copyOfRange(tokenRange, 0, 2 * accumulated);
      }
      // The child runs from the previous end to nextSpan, packed by rangeToLong.
      tokenRange[accumulated] = rangeToLong(nextOffset, nextSpan);
      nextOffset = nextSpan;
      accumulated++;
      total++;
    }

    protected abstract JSONPointer currentPointer(JSONPointer base, int total)
        throws IOException;

    @Override
    public final boolean notEmptyAndSplitBy(int span) {
      // A structure begun before span was opened in an earlier call and partly delivered; an empty
      // one is never treated as split.
      return startOffset < span && total != 0;
    }

    @Override
    public final void setNextStart(int next) {
      this.nextOffset = next;
    }

    @Override
    public final void skip() {
      // The split child was delivered in pieces, so it is only counted, keeping later sibling
      // indexes right. Nothing is pending: takeAll ran when the previous span ended while that
      // child was open, and nothing was added since.
      total++;
      accumulated = 0;
    }

    @Override
    public final void splitStructureEnd(ResultConsumer consumer) {
      // Indefinite-length containers end with a break byte after the last child: start 10,
      // nextOffset 30 gives length 21.
      int length = nextOffset - startOffset + (expectBreak ? 1 : 0);
      consumer.splitStructureEnd(base, total, startOffset, length);
    }

    /**
     * Take all accumulated primitive offsets and deliver them to the consumer,
     * allowing accumulation to commence again. This must be called after each
     * structure is split.
     *
     * @param consumer the consumer for resulting encoded JSON documents.
     * @throws IOException on failure.
     */
    @Override
    public final void takeAll(ResultConsumer consumer) throws IOException {
      // Pending children are the last accumulated ones: total 7, accumulated 3 delivers elements
      // 4, 5 and 6.
      int start = total - accumulated;
      for (int i = 0; i < accumulated; i++) {
        long range = tokenRange[i];
        int offset = (int)range;
        take(consumer, base, start, start + i, offset,
            (int)(range >> 32) - offset);
      }
      accumulated = 0;
    }

    @Override
    public final String toString() {
      return base.toString();
    }

    protected final int total() {
      return total;
    }

    @Override
    public final ArrayAccumulator newArray(int start, int next)
        throws IOException {
      // In an array, total is the index the new child takes.
      return new ArrayAccumulator(currentPointer(base, total), start, next);
    }

    @Override
    public final ObjectAccumulator newObject(int start, int next)
        throws IOException {
      return new ObjectAccumulator(currentPointer(base, total), start, next);
    }

    protected abstract void take(ResultConsumer consumer, JSONPointer base,
        int start, int element, int nextOffset, int length) throws IOException;

  }

  private final class ArrayAccumulator extends AbstractAccumulator {
    ArrayAccumulator(JSONPointer base, int startOffset,
        int nextOffset) {
      // Runs right after the start token, so the context is that of the new array.
      super(base, startOffset, nextOffset,
          !parser.getParsingContext().hasExpectedLength());
    }

    @Override
    public JSONPointer currentPointer(JSONPointer base, int total) {
      return base.withIndex(total);
    }

    @Override
    protected void take(ResultConsumer consumer, JSONPointer base, int start,
        int element, int nextOffset, int length) {
      consumer.accept(base.withIndex(element), nextOffset, length);
    }
  }

  private final class ObjectAccumulator extends AbstractAccumulator {
    private String[] keys;

    ObjectAccumulator(JSONPointer base, int startOffset, int nextOffset) {
      super(base, startOffset, nextOffset,
          !parser.getParsingContext().hasExpectedLength());
    }

    @Override
    public void add(int nextSpan) throws IOException {
      int accumulated = accumulated();
      if (keys == null) {
        keys = new String[16];
      }
      else if (accumulated == keys.length) {
        keys = Arrays.copyOfRange(keys, 0, 2 * accumulated);
      }
      // Names are stored in step with tokenRange, before super.add raises accumulated; after a
      // scalar value the current name is that value's field name.
      keys[accumulated] = parser.getCurrentName();
      super.add(nextSpan);
    }

    @Override
    public JSONPointer currentPointer(JSONPointer base, int total)
        throws IOException {
      return base.withKey(parser.getCurrentName());
    }

    @Override
    protected void take(ResultConsumer consumer, JSONPointer base, int start,
        int element, int nextOffset, int length) {
      // element - start is the position in keys.
      consumer.accept(base.withKey(keys[element - start]), nextOffset, length);
    }
  }

  /** At the top level, exactly one result. */
  private final class RootAccumulator extends AbstractAccumulator {
    RootAccumulator() {
      super(JSONPointer.ROOT, -1, 0, false);
    }

    @Override
    protected void take(ResultConsumer consumer, JSONPointer base, int start,
        int element, int nextOffset, int length) throws IOException {
      // total counts every top-level value seen, and only one is allowed.
      if (total() > 1) {
        throw new IOException("Invalid JSON: multiple values found");
      }
      consumer.accept(base, nextOffset, length);
    }

    @Override
    public JSONPointer currentPointer(JSONPointer base, int total) {
      return base;
    }
  }

  private static long rangeToLong(int startOffset, int end) {
    // end in the high 32 bits, start in the low 32: start 5, end 9 decodes to offset 5, length 4.
    // start must be non-negative, or adding it would borrow from end.
    return ((long)end << 32) + startOffset;
  }

  private final Deque<StructureAccumulator> parentStack = new ArrayDeque<>();
  private final CBORParser parser;
  private final JSONImpl json;
  private final int startOffset;

  private StructureAccumulator structure = new RootAccumulator();

  /**
   * Constructor.
   *
   * @param json a {@link JSONImpl} containing the data for the parser.
   */
  SpanParser(JSONImpl json) {
    super();
    parser = JacksonContext.createCBORParser(json.bytes(), json.offset(),
        json.length());
    this.json = json;
    // nextByte and every reported offset are relative to where the parser started.
    startOffset = (int)parser.getCurrentLocation().getByteOffset();
  }

  /**
   * True when the structure holding the current token ends right after it; the span must not stop
   * there, as a stopping point has to be the start of a new value.
   */
  private boolean nextTokenIsStructEnd(int nextOffset) {
    CBORReadContext context = parser.getParsingContext();
    if (parser.getCurrentToken().isStructStart()) {
      // An array or object with no values.
      return context.getExpectedLength() == 0;
    }
    if (context.acceptsBreakMarker() && nextOffset < json.length()) {
      // An indefinite array. First byte after must be break (0xff == -1).
      byte[] bytes = json.bytes();
      if (bytes[json.offset() + nextOffset] == -1) {
        return true;
      }
    }
    // Did the length exactly drop to the end of the array?
    return context.getEntryCount() == context.getExpectedLength();
  }

  /**
   * Returns byte offset of the next parsing position. This is the position
   * where the next token would start.
   *
   * @return offset of the next parsing position
   */
  public int nextByte() {
    return (int)parser.getCurrentLocation().getByteOffset() - startOffset;
  }

  /**
   * Parse until reaching a point where the parser is at the start of a new
   * value——somewhere after the end of a complete object or array, sending
   * completed values to a given result consumer; the object or array itself may
   * only be delivered as multiple streaming-parser pieces. It is guaranteed
   * that the last value delivered was terminated at or after the given limit
   * (i.e more to follow).
   *
   * @param limit the offset at and beyond which a stopping point must be found.
   * @param consumer the consumer for resulting encoded JSON documents.
   * @return the change in the number of open parent objects or arrays.
   * @throws IOException if the underlying CBOR parser encounters a problem. In
   *         this case, the parser instance must not be used further.
   */
  public int spanTo(int limit, ResultConsumer consumer) throws IOException {
    return spanTo(limit, consumer, false);
  }

  public int spanToNext(int limit, ResultConsumer consumer) throws IOException {
    return spanTo(limit, consumer, true);
  }

  /**
   * For debugging. Contains contextual information including how far the token
   * stream has been consumed, the stack of open structures, and the pending
   * primitive values in the current object or array.
   */
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder(
        (parentStack.size() + 1) * 20);
    builder.append(SpanParser.class.getSimpleName());
    builder.append(" next=");
    builder.append(nextByte());
    builder.append(" [");
    for (StructureAccumulator item : parentStack) {
      builder.append(item);
      builder.append(',');
    }
    builder.append(structure);
    builder.append(']');
    return builder.toString();
  }

  private int spanTo(int limit, ResultConsumer consumer, boolean toNext)
      throws IOException {
    final int initialOffset = nextByte();
    // Already at or past limit, so nothing is parsed.
    if (initialOffset >= limit) {
      return 0;
    }

    int idx = parentStack.size();
    int lastOffset = initialOffset;
    for (;;) {
      JsonToken token = parser.nextToken();
      // Forces the whole token to be read, so nextByte is the offset just after it rather than
      // mid-value.
      parser.finishToken();
      int nextOffset = nextByte();

      if (token == null) {
        // Input ended inside an array or object.
        if (!parentStack.isEmpty()) {
          throw new IOException("Invalid structure");
        }
        break;
      }
      if (token.isScalarValue()) {
        structure.add(nextOffset);
        toNext = false;
      }
      else if (token == JsonToken.START_ARRAY) {
        parentStack.addLast(structure);
        // The structure starts where this token began; its first child starts after the header, at
        // nextOffset.
        structure = structure.newArray(lastOffset, nextOffset);
      }
      else if (token == JsonToken.START_OBJECT) {
        parentStack.addLast(structure);
        structure = structure.newObject(lastOffset, nextOffset);
      }
      else if (!token.isStructEnd()) {
        // A field name: its value starts after it, and toNext keeps the span from ending between a
        // name and its value.
        structure.setNextStart(nextOffset);
        toNext = true;
      }
      else {
        // Take the old parent back from the stack
        StructureAccumulator parent = parentStack.removeLast();
        if (structure.notEmptyAndSplitBy(initialOffset)) {
          // The structure started before this span began, so it has been
          // split: deliver its remaining contents and its end.
          structure.takeAll(consumer);
          structure.splitStructureEnd(consumer);
          parent.skip();
          // The next sibling starts after this structure's end.
          parent.setNextStart(nextOffset);
        }
        else {
          // We cannot tell whether the parent object may be a border point,
          // but continuing to accumulate its contents would not be a
          // valuable use of time and space.
          parent.add(nextOffset);
        }
        structure = parent;
        toNext = false;
      }
      // Stop only after a complete value at or past limit that is not followed by its parent's
      // end.
      if (toNext || nextOffset < limit || nextTokenIsStructEnd(nextOffset)) {
        lastOffset = nextOffset;
      }
      else {
        break;
      }
    }
    // Deliver all pending children of every open structure, outermost first, then the current one,
    // so the next call starts with nothing accumulated.
    for (StructureAccumulator parent : parentStack) {
      parent.takeAll(consumer);
    }
    structure.takeAll(consumer);
    // Positive when structures were left open, negative when more were closed than opened.
    return parentStack.size() - idx;
  }
}
