package com.dortaria.diffusion.datatype.json.impl;

import java.util.Arrays;
import java.util.List;

/**
 * An immutable JSON Pointer.
 * <p>
 * The conversion to/from strings follows RFC 6901.
 */
public final class JSONPointer {

  /**
   * The singleton root pointer.
   */
  public static final JSONPointer ROOT = new JSONPointer(new Segment[0]);
  /**
   * Never written after construction, which lets ROOT be shared and join return an operand
   * unchanged.
   */
  private final Segment[] segments;

  private JSONPointer(Segment[] segments) {
    this.segments = segments;
  }

  /**
   * Appends string in RFC 6901 form, '~' as "~0" and '/' as "~1", in one pass so nothing is
   * escaped twice: "a/~b" gives "a~1~0b". The first loop only looks for a character to escape, so
   * a plain key is appended whole.
   */
  private static void escape(String string, StringBuilder builder) {
    final int length = string.length();
    int idx = 0;
    for (;;) {
      if (idx < length) {
        final char c = string.charAt(idx);
        if (c == '/' || c == '~') {
          break;
        }
        idx++;
      }
      else {
        // No escaped characters
        builder.append(string);
        return;
      }
    }

    // Copy the plain prefix in one call, then escape from the first special character on.
    builder.append(string, 0, idx);
    while (idx < length) {
      final char c = string.charAt(idx);
      if (c == '/') {
        builder.append("~1");
      }
      else if (c == '~') {
        builder.append("~0");
      }
      else {
        builder.append(c);
      }
      idx++;
    }
  }

  /**
   * Parse a string expression into a {@link JSONPointer}, following the rules
   * of RFC 6901.
   *
   * @param expression the JSON Pointer expression.
   * @return the parsed pointer.
   * @throws IllegalArgumentException if the expression is invalid.
   */
  public static JSONPointer parse(String expression) {
    JSONPointer ptr = ROOT;
    if (expression.isEmpty()) {
      return ptr; // Empty expressions address the whole document -- the root
                  // pointer.
    }

    // Parser rejects any non-empty expression not starting with '/'.
    Parser parser = new Parser(expression);
    Segment segment;
    // Each segment copies the array, so the cost grows with the square of the segment count.
    while ((segment = parser.next()) != null) {
      ptr = ptr.withSegment(segment);
    }
    return ptr;
  }

  /**
   * Test whether two pointers are equal ignoring the index.
   * <P>
   * This method can be used to determine whether a JSONPointer has
   * transformed into another JSONPointer after an edit to a JSON document.
   *
   * @param other a JSON pointer that may have a different index.
   * @return true of the two JSONPointer are equal except possibly in the
   *         numeric value of the index.
   */
  public boolean equalIgnoringIndexes(JSONPointer other) {
    if (other == this) {
      return true;
    }
    int len = segments.length;
    if (len != other.segments.length) {
      return false;
    }
    for (int i = 0; i < len; i++) {
      Segment left = segments[i];
      Segment right = other.segments[i];
      // An index on the left matches any index on the right whatever its value; a key on the left
      // must match by key. This is not symmetric: left key "3" matches right index 3, but left
      // index 3 does not match right key "3".
      if (left.index() >= 0) {
        if (right.index() < 0) {
          return false;
        }
      }
      else {
        if (!left.equals(right)) {
          return false;
        }
      }
    }
    return true;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o == null || o.getClass() != JSONPointer.class) {
      return false;
    }
    JSONPointer that = (JSONPointer)o;
    // Segments compare by key alone, so index segment 2 equals key segment "2".
    return Arrays.deepEquals(segments, that.segments);
  }

  @Override
  public int hashCode() {
    // Consistent with equals, since Segment hashes only its key.
    return Arrays.hashCode(segments);
  }

  /**
   * Extend this pointer with another pointer.
   *
   * @param other the pointer with which to extend this.
   * @return the concatenation of the two pointers.
   */
  public JSONPointer join(JSONPointer other) {
    int firstLen = segments.length;
    // An empty side lets the other pointer be returned without copying.
    if (firstLen == 0) {
      return other;
    }
    int secondLen = other.segments.length;
    if (secondLen == 0) {
      return this;
    }
    Segment[] joined = Arrays.copyOf(segments, firstLen + secondLen);
    System.arraycopy(other.segments, 0, joined, firstLen, secondLen);
    return new JSONPointer(joined);
  }

  public Segment lastSegment() {
    // Null for the root pointer.
    return segments.length == 0 ? null : segments[segments.length - 1];
  }

  /**
   * Get the parent pointer.
   *
   * @return this pointer without the last segment. For a root pointer, returns
   *         the root pointer.
   */
  public JSONPointer parent() {
    // The parent of the root is the root itself.
    return segments.length == 0 ? this
        : new JSONPointer(Arrays.copyOf(segments, segments.length - 1));
  }

  /**
   * Get the segments making up this pointer.
   *
   * @return the segments, equivalent to the keys or indices in
   *         {@link java.util.Map Map}s and arrays.
   */
  public List<Segment> segments() {
    return Arrays.asList(segments);
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder(segments.length * 10);
    for (Segment segment : segments) {
      builder.append('/');
      // Index segments carry their decimal text as key, so they print like the equal key.
      escape(segment.key(), builder);
    }
    return builder.toString();
  }

  /**
   * Extend this pointer with an index.
   *
   * @param index the index.
   * @return the extended pointer.
   */
  public JSONPointer withIndex(int index) {
    return withSegment(new Segment(index));
  }

  /**
   * Extend this pointer with a key.
   *
   * @param key the key.
   * @return the extended pointer.
   */
  public JSONPointer withKey(String key) {
    return withSegment(new Segment(key));
  }

  JSONPointer withSegment(Segment newSegment) {
    // Copy one longer so this pointer's array is left untouched.
    Segment[] newSegments = Arrays.copyOf(segments, segments.length + 1);
    newSegments[segments.length] = newSegment;
    return new JSONPointer(newSegments);
  }

  /**
   * A segment of a {@link JSONPointer}.
   *
   */
  public static final class Segment {
    /**
     * index is -1 for a key segment; an index segment also keeps its decimal string in key.
     */
    private final String key;
    private final int index;

    private Segment(String key) {
      this(key, -1);
    }

    private Segment(int index) {
      // 5 gives key "5" and index 5.
      this(Integer.toString(index), index);
    }

    private Segment(String key, int index) {
      this.key = key;
      this.index = index;
    }

    @Override
    public boolean equals(Object o) {
      // The index takes no part in equality or hashing.
      return o == this || o instanceof Segment && key.equals(((Segment)o).key);
    }

    @Override
    public int hashCode() {
      return key.hashCode();
    }

    /**
     * Get the index of this segment if it represents an index.
     *
     * @return the index or -1 if not represented by an index.
     */
    public int index() {
      return index;
    }

    /**
     * Get the key assigned to this segment.
     *
     * @return the key.
     */
    public String key() {
      return key;
    }

    @Override
    public String toString() {
      return key;
    }
  }

  /**
   * Between segments p is at a '/' or at the end; next() steps over the '/' and reads one segment.
   */
  private static final class Parser {
    private final String expression;
    private int p;

    Parser(String expression) {
      // Only reached with a non-empty expression, since parse returns ROOT for "".
      if (expression.charAt(0) != '/') {
        throw new IllegalArgumentException(
            "JSON Pointer expression must be empty or start with '/': \""
                + expression + "\"");
      }
      this.expression = expression;
      p = 0;
    }

    private Segment nextSegment() {
      // index holds the decimal value while the segment can still be an array index, and -1 once
      // it cannot. Only digits, no leading zero and at most Integer.MAX_VALUE qualify: "12" gives
      // 12, while "012", "1a" and "2147483648" stay keys. A long holds index * 10 + 9 before the
      // check.
      final long MAX_INTEGER = Integer.MAX_VALUE;
      int start = p;
      long index = 0;
      while (p < expression.length()) {
        int c = expression.charAt(p);
        if (c == '/') {
          break;
        }
        if (c == '~') {
          // Any '~' makes the segment a key; the text read so far is copied and decoding goes on
          // from p.
          return nextSegmentEscaped(start);
        }
        if (index != -1) {
          // p != start with index 0 means a leading '0' was already read.
          if (c < '0' || c > '9' || (p != start && index == 0)) {
            index = -1;
          }
          else {
            index = index * 10 + (c - '0');
            if (index > MAX_INTEGER) {
              index = -1;
            }
          }
        }
        p++;
      }
      return toSegment(start, index);
    }

    private Segment nextSegmentEscaped(int start) {
      StringBuilder sb = new StringBuilder();
      sb.append(expression.substring(start, p));
      final int length = expression.length();

      while (p < length) {
        char c = expression.charAt(p);
        if (c == '/') {
          break;
        }
        // A '~' as the last character has nothing after it and is kept as it is.
        if (c == '~' && p != length - 1) {
          p++;
          c = expression.charAt(p);
          if (c == '0') {
            sb.append('~');
          }
          else if (c == '1') {
            sb.append('/');
          }
          else {
            // Unescaped '~' followed by something other than 0 or 1 is
            // left as-is.
            sb.append('~').append(c);
          }
        }
        else {
          sb.append(c);
        }
        p++;
      }
      // Escaped segments are always keys, even if they decode to digits.
      return new Segment(sb.toString());
    }

    private Segment toSegment(int start, long index) {
      // An empty segment, as in "/" or "/a//b", is the key "", not an index.
      if (start == p || index == -1) {
        return new Segment(expression.substring(start, p));
      }
      return new Segment((int)index);
    }

    public Segment next() {
      // "/" still yields one empty segment, because p starts at 0 and reaches the length only
      // after it.
      if (p == expression.length()) {
        return null;
      }
      // Step over the '/' that p points at.
      ++p;
      return nextSegment();
    }
  }
}
