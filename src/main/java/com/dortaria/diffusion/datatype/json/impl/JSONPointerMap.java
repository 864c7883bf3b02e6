package com.dortaria.diffusion.datatype.json.impl;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

import com.dortaria.diffusion.datatype.json.impl.JSONPointer.Segment;

import java8.util.Objects;

/**
 * Implementation of a tree structure able to store values mapped by
 * {@link JSONPointer JSONPointers}.
 * <p>
 * It is assumed that all pointers within a map are relative to the same
 * document -- that is, that there can be only one value assigned to a given
 * pointer, but that a descendent pointer implies a different, descendent,
 * value.
 *
 * @param <T> The type of value stored with each pointer.
 */
public final class JSONPointerMap<T> implements Iterable<JSONPointerMap<T>.Entry> {
  /**
   * Returned when a lookup matches nothing. The unchecked cast in empty() holds only while it
   * stores no values.
   */
  private static final JSONPointerMap<Object> EMPTY = new JSONPointerMap<Object>();

  @SuppressWarnings("unchecked")
  private static <T> JSONPointerMap<T> empty() {
    return (JSONPointerMap<T>)EMPTY;
  }

  /**
   * Cursor over one node's children for postOrder; nextChild is the index of the next child to
   * visit.
   */
  private final class PostOrderState {
    private final Entry node;
    private int nextChild;

    PostOrderState(Entry node) {
      this.node = node;
      nextChild = 0;
    }

    public Entry nextChild() {
      List<Entry> children = node.children;
      return nextChild >= children.size() ? null : children.get(nextChild++);
    }
  }

  private abstract class AbstractEntryIterator implements Iterator<Entry> {

    @Override
    public final void remove() {
      throw new UnsupportedOperationException();
    }

    /**
     * Looks one entry ahead; null means done. The constructor already calls nextWithValue, so any
     * state it reads must exist before the iterator is created.
     */
    private Entry next;

    private AbstractEntryIterator() {
      next = nextWithValue();
    }

    @Override
    public final boolean hasNext() {
      return next != null;
    }

    protected abstract Entry nextWithValue();

    @Override
    public final Entry next() {
      Entry result = next;
      if (result == null) {
        throw new NoSuchElementException();
      }
      next = nextWithValue();
      return result;
    }
  }

  /**
   * Counts entries holding a value; valueless entries are only path nodes. Entries update it
   * directly.
   */
  private int size;
  /**
   * Holds the value for the empty pointer.
   */
  private final Entry root = new Entry(null, JSONPointer.ROOT);

  /**
   * Test for containment.
   *
   * @param pointer the pointer.
   * @return {@code true} if this pointer has an assigned value.
   */
  public boolean contains(JSONPointer pointer) {
    return get(pointer) != null;
  }

  /**
   * Get the descendants of a given pointer in the pointer map.
   * <p>
   * The pointer is matched against the map elements to find the
   * descendants; these are returned in a new map that shares the matching
   * entry, and so all of its descendants, with this map.
   *
   * @param pointer the pointer to match descendants of.
   * @return a map containing the entry at the given pointer and all its
   *         descendants.
   */
  JSONPointerMap<T> descendants(JSONPointer pointer) {
    final List<Segment> segments = pointer.segments();
    int len = segments.size();
    // The empty pointer covers the whole map, which is returned itself rather than copied.
    if (len == 0) {
      return this;
    }

    // Build fresh valueless entries in the result down to the parent, then attach the matching
    // entry itself, so its subtree is shared, not copied. Values along the path are not carried
    // over.
    Entry idx = root;
    JSONPointerMap<T> result = new JSONPointerMap<T>();
    Entry resultIdx = result.root;

    for (int i = 0; i < len - 1; i++) {
      Segment segment = segments.get(i);
      idx = idx.findChild(segment);
      if (idx == null) {
        // Nothing matches, so the shared EMPTY map is returned.
        return empty();
      }
      resultIdx = resultIdx.addChild(segment);
    }
    Entry last = idx.findChild(segments.get(len - 1));
    if (last == null) {
      return empty();
    }
    // Adding to children directly bypasses setValue, so size is counted from the subtree.
    resultIdx.children.add(last);
    result.size = last.count();
    return result;
  }

  /**
   * Get the value stored in this map against the specified pointer.
   *
   * @param pointer the pointer.
   * @return the associated value, or {@code null} if no value is assigned.
   */
  public T get(JSONPointer pointer) {
    Entry entry = getEntry(pointer);
    return entry == null ? null : entry.getValue();
  }

  /**
   * Get the entry stored in this map against the specified pointer.
   *
   * @param pointer the pointer.
   * @return the associated entry, or {@code null} if no entry is assigned.
   */
  public Entry getEntry(JSONPointer pointer) {
    Entry entry = root;
    for (Segment segment : pointer.segments()) {
      if ((entry = entry.findChild(segment)) == null) {
        return null;
      }
    }
    return entry;
  }

  /**
   * Get the intersection of this pointer map with the specified pointer.
   * <p>
   * The pointer is matched against the map elements to find the intersection.
   * The intersection contains any pointers in the map formed from prefixes of
   * the specified pointer, together with the entry at the pointer itself and
   * its descendants, which are shared with this map.
   *
   * @param pointer the pointer to intersect the map with.
   * @return a map containing the intersection of the map with the given
   *         pointer.
   */
  JSONPointerMap<T> intersection(JSONPointer pointer) {
    final List<Segment> segments = pointer.segments();
    int len = segments.size();
    if (len == 0) {
      return this;
    }

    Entry idx = root;
    JSONPointerMap<T> result = new JSONPointerMap<T>();
    Entry resultIdx = result.root;

    // Unlike descendants, values on the prefix path are copied into the result, and setValue
    // counts them in result.size.
    if (idx.value != null) {
      resultIdx.setValue(idx.getValue());
    }
    for (int i = 0; i < len - 1; i++) {
      Segment segment = segments.get(i);
      if ((idx = idx.findChild(segment)) == null) {
        // The path ends in this map, so the result holds only the prefix values found so far.
        return result;
      }
      resultIdx = resultIdx.addChild(segment);
      if (idx.value != null) {
        resultIdx.setValue(idx.getValue());
      }
    }
    Entry last = idx.findChild(segments.get(len - 1));
    if (last == null) {
      return result;
    }
    resultIdx.children.add(last);
    // += because prefix values are already counted.
    result.size += last.count();
    return result;
  }

  @Override
  public Iterator<JSONPointerMap<T>.Entry> iterator() {
    // Depth-first pre-order: a parent before its children, children in insertion order. Children
    // are pushed last-first so the first is popped next. Valueless path entries are walked but not
    // returned.
    final Deque<Entry> stack = new ArrayDeque<Entry>();
    stack.push(root);

    return new AbstractEntryIterator() {
      @Override
      protected Entry nextWithValue() {
        for (;;) {
          Entry node = stack.poll();
          if (node == null) {
            return null;
          }
          ListIterator<Entry> iter = node.children
              .listIterator(node.children.size());
          while (iter.hasPrevious()) {
            stack.push(iter.previous());
          }
          if (node.value != null) {
            return node;
          }
        }
      }
    };
  }

  /**
   * Return an iterator over the map traversing in the "post order".
   * <p>
   * In this traversel order, the entries in the map are delivered in such a
   * manner that all children are followed by their parent. This order is
   * common for bottom-up computations.
   *
   * @return an iterator over the map elements in "postorder".
   */
  public Iterator<JSONPointerMap<T>.Entry> postOrder() {
    // Each frame walks one node's children; a node is returned when its frame is popped, after all
    // its children, so a root with a value comes last.
    final Deque<PostOrderState> stack = new ArrayDeque<PostOrderState>();
    stack.push(new PostOrderState(root));

    return new AbstractEntryIterator() {
      @Override
      protected Entry nextWithValue() {
        for (;;) {
          PostOrderState current = stack.peek();
          if (current == null) {
            return null;
          }

          for (;;) {
            Entry child = current.nextChild();
            if (child == null) {
              stack.pop();
              if (current.node.value != null) {
                return current.node;
              }
              break;
            }
            // A child without children gets no frame and, if it has a value, is returned at once.
            if (child.children.isEmpty()) {
              if (child.value != null) {
                return child;
              }
              continue;
            }
            current = new PostOrderState(child);
            stack.push(current);
          }
        }
      }
    };
  }

  /**
   * Add a stored value.
   * <p>
   * Any existing value associated with this key is replaced and <i>returned</i>
   * from this method.
   *
   * @param key the json pointer key for the value
   * @param value the non-{@code null} value to store.
   * @return the previously stored value for this key, or <code>null</code> if
   *         none existed.
   */
  public T put(JSONPointer key, T value) {
    Objects.requireNonNull(value);
    final Iterator<Segment> segments = key.segments().iterator();
    Entry idx = root;
    // Follow the existing path; once a segment is missing no deeper entry exists, so the second
    // loop only creates.
    while (segments.hasNext()) {
      Segment segment = segments.next();
      Entry next = idx.findChild(segment);
      if (next == null) {
        idx = idx.addChild(segment);
        break;
      }
      idx = next;
    }
    while (segments.hasNext()) {
      idx = idx.addChild(segments.next());
    }
    // The empty pointer stores at the root. setValue counts the entry only if it had no value.
    return idx.setValue(value);
  }

  /**
   * Return the number of elements in the map with values set.
   *
   * @return the number of elements in the map with values set.
   */
  public int size() {
    return size;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder(size * 10);
    builder.append('{');
    for (Iterator<Entry> iter = iterator(); iter.hasNext();) {
      // A length above 1 means an entry already follows the '{'.
      if (builder.length() > 1) {
        builder.append(", ");
      }
      builder.append(iter.next());
    }
    builder.append('}');
    return builder.toString();
  }

  /**
   * An entry in the map.
   *
   */
  public final class Entry {
    /**
     * Searched by linear scan; insertion order is the order both iterators follow.
     */
    private final List<JSONPointerMap<T>.Entry> children = new ArrayList<>();
    private final JSONPointer pointer;
    private final Segment segment;
    private Object value;

    private JSONPointerMap<T>.Entry addChild(Segment key) {
      Entry newChild = new Entry(key, pointer.withSegment(key));
      children.add(newChild);
      return newChild;
    }

    /**
     * Values in this entry and all descendants, recursing as deep as the subtree.
     */
    private int count() {
      int count = value == null ? 0 : 1;
      for (Entry child : children) {
        count += child.count();
      }
      return count;
    }

    private Entry findChild(Segment key) {
      for (Entry e : children) {
        // Segments compare by key, so index 3 and key "3" select the same child.
        if (key.equals(e.segment)) {
          return e;
        }
      }
      return null;
    }

    /**
     * @return the key associated with this entry.
     */
    public JSONPointer getPointer() {
      return pointer;
    }

    /**
     * @return the value associated with this entry.
     */
    @SuppressWarnings("unchecked")
    public T getValue() {
      return (T)value;
    }

    /**
     * Get the number of child entries that have a value.
     * <p>
     * This counts how many children have values assigned; it does not count
     * descendents.
     *
     * @return the number of child entries that have a value assigned.
     */
    public int numberOfChildren() {
      int numChildren = 0;
      for (Entry child : children) {
        numChildren += (child.value == null ? 0 : 1);
      }
      return numChildren;
    }

    /**
     * Remove all children entries (including their descendants).
     *
     * @return the number of non-{@code null} values removed.
     */
    public int removeDescendants() {
      // This entry's own value is kept. size here is that of the map which created this entry.
      int deleted = 0;
      for (Entry child : children) {
        deleted += child.count();
      }
      children.clear();
      size -= deleted;
      return deleted;
    }

    /**
     * Set a value to be stored at this entry.
     *
     * @param value a non-{@code null} value to store.
     * @return the previous value.
     */
    public T setValue(T value) {
      Object previous = this.value;
      // null stays reserved for "no value", which get and the iterators rely on.
      this.value = Objects.requireNonNull(value);
      // size grows only on first assignment; replacing a value leaves it unchanged.
      if (previous == null) {
        ++size;
      }
      @SuppressWarnings("unchecked")
      T result = (T)previous;
      return result;
    }

    @Override
    public String toString() {
      return pointer + "=" + value;
    }

    private Entry(Segment segment, JSONPointer pointer) {
      this.segment = segment;
      this.pointer = pointer;
    }

  }

}
