/*
 * Turns a binary delta between an old and a new CBOR-encoded JSON value into two maps from JSON
 * pointers to values, one for content removed from the old value and one for content inserted into
 * the new one. The constructor feeds the delta's match and insert instructions to a DeltaVisitor.
 * The visitor walks both values with span parsers and reports changed items through two consumers.
 * It drops a removal and insertion with identical bytes at the same path apart from indexes, and
 * finally collapses structures whose items all changed into single entries. The maps are exposed
 * as read-only string-keyed views.
 */
package com.dortaria.diffusion.datatype.json.impl;

import com.dortaria.diffusion.datatype.InvalidDataException;
import com.dortaria.diffusion.datatype.internal.BinaryDeltaParser;
import com.dortaria.diffusion.datatype.internal.InternalBinaryDelta;
import com.dortaria.diffusion.datatype.json.JSON;
import com.dortaria.diffusion.datatype.json.JSONDelta;

import java.io.IOException;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Structural delta for {@link JSON}.
 */
final class JSONDeltaImpl implements JSONDelta {
    private final JSONPointerMap<JSON> removed = new JSONPointerMap<>();
    private final JSONPointerMap<JSON> inserted = new JSONPointerMap<>();

    JSONDeltaImpl(JSONImpl oldValue, JSONImpl newValue,
            InternalBinaryDelta diff) {
        if (diff.hasChanges()) {
            final DeltaVisitor visitor = new DeltaVisitor(oldValue, newValue);

            final BinaryDeltaParser parser = diff.createParser();

            // Each call to next passes one instruction to the visitor until the delta is
            // exhausted. The inserted bytes themselves are ignored, because the visitor reads
            // inserted content from the new value by offset and needs only the length.
            while (parser.next(
                    visitor::match,
                    (bytes, offset, length) -> visitor.insert(length))) {
                // Nothing
            }

            // end treats any old bytes after the last match as deleted and flushes buffered
            // changes, so it must run after the final instruction.
            visitor.end();
        }
    }

    /**
     * Removed values get a fresh array starting at offset 0, whereas partOf passes the source
     * array with a shifted offset and makes no copy itself.
     */
    private static JSONImpl copyPartOf(JSONImpl source,
            int relativeOffset,
            int length) {
        final int offset = source.offset() + relativeOffset;
        final byte[] result =
                Arrays.copyOfRange(source.bytes(), offset, offset + length);

        return new JSONImpl(result, 0, length);
    }

    /**
     * Compares the candidate's bytes with a slice of the source, to detect a removal and an
     * insertion of identical content.
     */
    private static boolean isPartOf(JSONImpl candidate,
            JSONImpl source,
            int relativeOffset,
            int length) {
        return candidate.equalBytes(source.bytes(),
                source.offset() + relativeOffset, length);
    }

    private static JSONImpl partOf(JSONImpl source,
            int relativeOffset,
            int length) {
        return new JSONImpl(source.bytes(), source.offset() + relativeOffset,
                length);
    }

    @Override
    public boolean hasChanges() {
        return removed.size() != 0 || inserted.size() != 0;
    }

    @Override
    public ChangeMap inserted() {
        return new ChangeMapImpl(inserted);
    }

    @Override
    public ChangeMap removed() {
        return new ChangeMapImpl(removed);
    }

    @Override
    public String toString() {
        return new StringBuilder(10 * (removed.size() + inserted.size()))
                .append("REMOVE ")
                .append(removed)
                .append(" INSERT ")
                .append(inserted)
                .toString();
    }

    /**
     * Read-only entry keyed by the pointer's string form. Equality and hashing defer to the
     * wrapped pointer map entry.
     */
    private static final class ChangeMapEntry implements Map.Entry<String, JSON> {
        private final JSONPointerMap<JSON>.Entry entry;

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (!(o instanceof ChangeMapEntry)) {
                return false;
            }
            final ChangeMapEntry that = (ChangeMapEntry) o;
            return this.entry.equals(that.entry);
        }

        @Override
        public int hashCode() {
            return entry.hashCode();
        }

        @Override
        public String toString() {
            return entry.toString();
        }

        private ChangeMapEntry(JSONPointerMap<JSON>.Entry entry) {
            this.entry = entry;
        }

        @Override
        public String getKey() {
            return entry.getPointer().toString();
        }

        @Override
        public JSON getValue() {
            return entry.getValue();
        }

        @Override
        public JSON setValue(JSON value) {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Live view over a pointer map. String keys are parsed as JSON pointers on every lookup, so a
     * non-String key fails with ClassCastException. The descendants and intersection methods
     * return new views over narrowed pointer maps, and other AbstractMap operations go through
     * entrySet, whose iterator rejects removal.
     */
    private static final class ChangeMapImpl
            extends AbstractMap<String, JSON>
            implements JSONDelta.ChangeMap {
        /**
         * ChangeSet reads parts only when it is called, so it works even though parts is assigned
         * after this initializer runs.
         */
        private final Set<Entry<String, JSON>> entrySet = new ChangeSet();
        private final JSONPointerMap<JSON> parts;

        ChangeMapImpl(JSONPointerMap<JSON> parts) {
            this.parts = parts;
        }

        @Override
        public boolean containsKey(Object path) {
            return parts.contains(JSONPointer.parse((String) path));
        }

        @Override
        public ChangeMap descendants(String pointer) {
            return new ChangeMapImpl(parts.descendants(JSONPointer.parse(pointer)));
        }

        @Override
        public Set<Map.Entry<String, JSON>> entrySet() {
            return entrySet;
        }

        @Override
        public ChangeMap intersection(String pointer) {
            return new ChangeMapImpl(parts.intersection(JSONPointer.parse(pointer)));
        }

        @Override
        public JSON get(Object path) {
            return parts.get(JSONPointer.parse((String) path));
        }

        private final class ChangeSet extends AbstractSet<Map.Entry<String, JSON>> {
            @Override
            public Iterator<Map.Entry<String, JSON>> iterator() {
                return new Iterator<Map.Entry<String, JSON>>() {
                    private final Iterator<JSONPointerMap<JSON>.Entry> iterator
                            = parts.iterator();

                    @Override
                    public boolean hasNext() {
                        return iterator.hasNext();
                    }

                    @Override
                    public void remove() {
                        throw new UnsupportedOperationException();
                    }

                    @Override
                    public Entry<String, JSON> next() {
                        return new ChangeMapEntry(iterator.next());
                    }
                };
            }

            @Override
            public int size() {
                return parts.size();
            }
        }
    }

    /**
     * Item count, start offset and length that a span parser reported at the end of a structure.
     * The replaceFull methods use these to tell whether every item of that structure changed.
     */
    private static final class SplitStructure {
        private final int elements;
        private final int start;
        private final int length;

        SplitStructure(int elements, int start, int length) {
            this.elements = elements;
            this.start = start;
            this.length = length;
        }
    }

    /**
     * Keeps only the last item spanned and discards earlier ones, while still recording structure
     * ends in the given map. As a result, matched items are reported only when the last one runs
     * past the match in both values.
     */
    private static final class LastResult implements SpanParser.ResultConsumer {
        private JSONPointer last;
        private int lastLength;
        private int lastStart;

        private final JSONPointerMap<SplitStructure> splitStructures;

        LastResult(JSONPointerMap<SplitStructure> splitStructures) {
            this.splitStructures = splitStructures;
        }

        @Override
        public void accept(JSONPointer pointer, int start, int length) {
            last = pointer;
            lastStart = start;
            lastLength = length;
        }

        void consumeLast(SpanParser.ResultConsumer resultConsumer) {
            resultConsumer.accept(last, lastStart, lastLength);
        }

        boolean foundLast() {
            return last != null;
        }

        @Override
        public void splitStructureEnd(JSONPointer pointer, int numberOfItems,
                int start, int length) {
            splitStructures.put(pointer,
                    new SplitStructure(numberOfItems, start, length));
        }
    }

    /**
     * Walk state: the offsets the delta has reached in each value, one span parser per value whose
     * position must never fall behind those offsets, and a one-item buffer each for the latest
     * removal and insertion, so that an opposite matching change can cancel it before it reaches
     * the maps.
     */
    private final class DeltaVisitor {
        private final JSONPointerMap<SplitStructure> removedSplitStructures
                = new JSONPointerMap<>();
        private final JSONPointerMap<SplitStructure> insertedSplitStructures
                = new JSONPointerMap<>();
        private int oldOffset = 0;
        private int newOffset = 0;
        private JSONPointer pendingRemove = null;
        private JSONImpl pendingRemoveValue = null;
        private JSONPointer pendingInsert = null;
        private JSONImpl pendingInsertValue = null;
        /**
         * An insertion at the same path as the pending removal, apart from indexes, and with the
         * same bytes cancels it, and neither is recorded. Otherwise the pending insertion is
         * flushed, this one becomes pending, and the pending removal is flushed. A buffered
         * removal can therefore only be cancelled by the very next item reported.
         */
        private final SpanParser.ResultConsumer insert = new SpanParser.ResultConsumer() {
            @Override
            public void accept(JSONPointer pointer, int start, int length) {
                if (pendingRemove != null
                        && pendingRemove.equalIgnoringIndexes(pointer)
                        && isPartOf(pendingRemoveValue, newValue,
                        start, length)) {
                    pendingRemove = null;
                    pendingRemoveValue = null;
                } else {
                    addInsert(pointer, partOf(newValue, start, length));
                    addRemove(null, null);
                }
            }

            @Override
            public void splitStructureEnd(JSONPointer pointer, int numberOfItems,
                    int start, int length) {
                insertedSplitStructures.put(pointer,
                        new SplitStructure(numberOfItems, start, length));
            }
        };
        /**
         * Mirror of insert. It cancels a matching pending insertion, or else becomes the pending
         * removal and flushes the pending insertion.
         */
        private final SpanParser.ResultConsumer remove = new SpanParser.ResultConsumer() {
            @Override
            public void accept(JSONPointer pointer, int start, int length) {
                if (pendingInsert != null
                        && pendingInsert.equalIgnoringIndexes(pointer)
                        && isPartOf(pendingInsertValue, oldValue,
                        start, length)) {
                    pendingInsert = null;
                    pendingInsertValue = null;
                } else {
                    addRemove(pointer, copyPartOf(oldValue, start, length));
                    addInsert(null, null);
                }
            }

            @Override
            public void splitStructureEnd(JSONPointer pointer, int numberOfItems,
                    int start, int length) {
                removedSplitStructures.put(pointer,
                        new SplitStructure(numberOfItems, start, length));
            }
        };

        private final JSONImpl oldValue;
        private final JSONImpl newValue;
        private final SpanParser oldParser;
        private final SpanParser newParser;

        private DeltaVisitor(JSONImpl oldValue, JSONImpl newValue) {
            this.oldValue = oldValue;
            this.newValue = newValue;
            this.oldParser = new SpanParser(oldValue);
            this.newParser = new SpanParser(newValue);
        }

        /**
         * Flushes the buffered insertion into the inserted map and buffers the new one; passing
         * nulls just flushes and clears.
         */
        private void addInsert(JSONPointer pointer, JSONImpl value) {
            if (pendingInsert != null) {
                inserted.put(pendingInsert, pendingInsertValue);
            }
            pendingInsert = pointer;
            pendingInsertValue = value;
        }

        private void addRemove(JSONPointer pointer, JSONImpl value) {
            if (pendingRemove != null) {
                removed.put(pendingRemove, pendingRemoveValue);
            }
            pendingRemove = pointer;
            pendingRemoveValue = value;
        }

        /**
         * Every step relies on both parsers having reached the offsets recorded by earlier steps.
         * A parser still behind its offset means the instructions disagree with the values, so the
         * delta is rejected.
         */
        private void checkInvariants() {
            if (oldParser.nextByte() < oldOffset) {
                throw new InvalidDataException("Invalid binary delta");
            }
            if (newParser.nextByte() < newOffset) {
                throw new InvalidDataException("Invalid binary delta");
            }
        }

        /**
         * Does not move oldOffset; only handleMatch advances the offsets.
         */
        private void handleDelete(final int fromOffset,
                final int length) {
            checkInvariants();
            final int toOffset = fromOffset + length;
            try {
                /*
                 * If there's anything to delete, span it in the old value.
                 */
                if (oldParser.nextByte() < toOffset) {
                    // Returns early only when spanTo reported nothing and the parser stopped at or
                    // before the range end.
                    if (oldParser.spanTo(toOffset, remove) == 0
                            && oldParser.nextByte() <= toOffset) {
                        return;
                    }
                    /*
                     * Something was reported as removed, or the span passed
                     * the end of the deleted range, so move the new value on
                     * to its next element.
                     */
                    newParser.spanToNext(newOffset + 1, insert);
                }
            }
            catch (IOException e) {
                throw new InvalidDataException(e);
            }
        }

        /**
         * For example, with newOffset 20, fromOffset 14 and length 5, the match covers old bytes
         * 14 to 18 and new bytes 20 to 24, leaving oldOffset 19 and newOffset 25.
         */
        private void handleMatch(int fromOffset, int length) {
            checkInvariants();
            final int fromNewOffset = newOffset;
            final int toOffset = fromOffset + length;

            newOffset = fromNewOffset + length;
            oldOffset = toOffset;

            final int preOldOffset = oldParser.nextByte();
            final int preNewOffset = newParser.nextByte();

            /*
             * If one parser has moved past the start of the match while the
             * other has not, span the other to its next element before
             * spanning the match itself.
             */
            try {
                if (preNewOffset > fromNewOffset && preOldOffset == fromOffset) {
                    oldParser.spanToNext(fromOffset + 1, remove);
                } else if (preOldOffset > fromOffset
                        && preNewOffset == fromNewOffset) {
                    newParser.spanToNext(fromNewOffset + 1, insert);
                }
                // These consumers are created fresh for each match, so only items spanned within
                // this match can be re-reported.
                final LastResult removeLast = new LastResult(removedSplitStructures);
                final LastResult insertLast = new LastResult(insertedSplitStructures);

                oldParser.spanTo(toOffset, removeLast);
                newParser.spanTo(newOffset, insertLast);
                /*
                 * If the last item spanned extends past the end of the match
                 * in both values, emit it as a change.
                 */
                final boolean oldMustExtend =
                        removeLast.foundLast() && oldParser.nextByte() > toOffset;
                final boolean newMustExtend =
                        insertLast.foundLast() && newParser.nextByte() > newOffset;
                // The removal is reported first, so the insertion can cancel against it when their
                // bytes are equal.
                if (oldMustExtend && newMustExtend) {
                    removeLast.consumeLast(remove);
                    insertLast.consumeLast(insert);
                }
            }
            catch (IOException e) {
                throw new InvalidDataException(e);
            }
        }

        /**
         * Post-order visits inner structures before the structures that contain them, so nested
         * collapses happen first. For example, a structure at /a recorded with 3 items, whose
         * inserted entry has children /a/0, /a/1 and /a/2, becomes a single /a entry spanning the
         * whole structure in the new value.
         */
        private void replaceFullInsertedStructures() {
            final Iterator itr =
                    insertedSplitStructures.postOrder();
            while (itr.hasNext()) {
                final JSONPointerMap.Entry entry = (JSONPointerMap.Entry) itr.next();
                final SplitStructure structure =
                        (SplitStructure) entry.getValue();
                final JSONPointerMap<JSON>.Entry parentEntry =
                        inserted.getEntry(entry.getPointer());

                if (parentEntry != null
                        && parentEntry.numberOfChildren() == structure.elements) {
                    parentEntry.setValue(partOf(newValue, structure.start,
                            structure.length));
                    parentEntry.removeDescendants();
                }
            }
        }

        /**
         * Same collapse for removals, with the structure's bytes copied out of the old value.
         */
        private void replaceFullRemovedStructures() {
            final Iterator itr =
                    removedSplitStructures.postOrder();
            while (itr.hasNext()) {
                final JSONPointerMap.Entry entry = (JSONPointerMap.Entry) itr.next();
                final SplitStructure structure =
                        (SplitStructure) entry.getValue();
                final JSONPointerMap<JSON>.Entry parentEntry =
                        removed.getEntry(entry.getPointer());

                if (parentEntry != null
                        && parentEntry.numberOfChildren() == structure.elements) {
                    parentEntry.setValue(copyPartOf(oldValue, structure.start,
                            structure.length));
                    parentEntry.removeDescendants();
                }
            }
        }

        /**
         * Both buffers must be flushed before the collapses, or the last changes would be missing
         * from the maps being checked.
         */
        void end() {
            handleDelete(oldOffset, oldValue.length() - oldOffset);
            addInsert(null, null);
            addRemove(null, null);

            replaceFullRemovedStructures();
            replaceFullInsertedStructures();
        }

        /**
         * Only newOffset moves here. If something was reported or the parser overran, the old
         * parser then advances to its next element and reports removals.
         */
        void insert(final int length) {
            checkInvariants();
            newOffset += length;
            try {
                /*
                 * Span the inserted bytes in the new value.
                 */
                int preNewOffset = newParser.nextByte();
                if (preNewOffset < newOffset) {
                    if (newParser.spanTo(newOffset, insert) == 0
                            && newParser.nextByte() <= newOffset) {
                        return;
                    }
                    /*
                     * Something was reported as inserted, or the span passed
                     * the end of the inserted range, so move the old value on
                     * to its next element.
                     */
                    oldParser.spanToNext(oldOffset + 1, remove);
                }
            }
            catch (IOException e) {
                throw new InvalidDataException(e);
            }
        }

        /**
         * Old bytes skipped before the match are handled as a deletion first. For example,
         * oldOffset 10 with a match at 14 deletes old bytes 10 to 13.
         */
        void match(final int fromOffset, int length) {
            handleDelete(oldOffset, fromOffset - oldOffset);
            handleMatch(fromOffset, length);
        }
    }

}
