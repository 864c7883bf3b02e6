/*
 * Computes an edit script between a source and a target byte range with the Myers middle-snake
 * search and reports it to an EditScript as match and insert runs. Deletions are never passed on;
 * they show only as source bytes skipped between matches. diff checks bounds, then an Execution
 * strips common prefixes and suffixes and recursively splits the rest around middle snakes,
 * keeping the forward and reverse reach vectors in the instance's Storage array. Long searches are
 * cut short by a bias that shrinks on slow progress, and running out of Storage makes the whole
 * diff return REPLACE. CoallescingScript merges adjacent runs and turns a lone insert into REPLACE
 * and a full match into NO_CHANGE.
 */
package com.dortaria.diffusion.datatype.diff;

import com.dortaria.diffusion.logs.i18n.I18nLogger;
import com.dortaria.diffusion.util.concurrent.threads.FastThreadLocal;
import com.dortaria.diffusion.utils.math.DiffusionMath;

import java.util.Arrays;

import java8.util.function.Supplier;

import org.slf4j.Logger;

/**
 * An implementation of {@link BinaryDiff} based on the Myers difference
 * algorithm, with heuristics that bail out of expensive searches.
 *
 *
 */
public final class MyersBinaryDiff implements BinaryDiff {

    private static final Logger LOG = I18nLogger.getLogger(MyersBinaryDiff.class);

    /**
     * Starting bias for middleSnake, which bails once its round count d exceeds max(4, bias); with
     * the default of 10,000 a single search runs about that many rounds unless slow progress
     * lowers the bias.
     */
    private static final int BAIL_OUT_FACTOR = Integer.getInteger("diffusion.binarydiff.bailoutfactor", 10_000);

    private static final StorageKeyFn FORWARD_FN = StorageKeyFn.FORWARD;
    private static final StorageKeyFn REVERSE_FN = StorageKeyFn.REVERSE;

    /**
     * Each thread gets its own instance because diff rewrites the instance's Storage arrays;
     * threadLocal() returns the calling thread's instance, created with the default constructor.
     */
    private static final FastThreadLocal<MyersBinaryDiff> THREAD_LOCAL =
            FastThreadLocal.withInitial((Supplier<MyersBinaryDiff>) MyersBinaryDiff::new);

    private final Storage storage;

    private final int bailOutFactor;

    /**
     * Storage is effectively unbounded here, so only the bail-out heuristics limit the search.
     */
    MyersBinaryDiff() {
        this(Integer.MAX_VALUE, BAIL_OUT_FACTOR);
    }

    private static void checkBounds(byte[] source, int offset, int length) {
        if (offset < 0) {
            throw new ArrayIndexOutOfBoundsException("offset " + offset + " < 0");

        } else if (length < 0) {
            throw new ArrayIndexOutOfBoundsException("length " + length + " < 0");

        }  else if (offset + length > source.length || offset + length < 0) {
            throw new ArrayIndexOutOfBoundsException("offset " + offset + " + " + length + " > " + source.length);

        }
    }

    public static MyersBinaryDiff threadLocal() {
        return THREAD_LOCAL.get();
    }

    @Override
    public Result diff(
            byte[] source,
            int sOffset,
            int sLength,
            byte[] target,
            int tOffset,
            int tLength,
            EditScript delegate) {

        checkBounds(source, sOffset, sLength);
        checkBounds(target, tOffset, tLength);

        // CoallescingScript subtracts these offsets, so the delegate receives positions relative
        // to sOffset and tOffset.
        CoallescingScript coalesced = new CoallescingScript(delegate, sOffset, tOffset);

        // Execution returns false when Storage runs out or a delegate callback returns false;
        // either way the caller is told to replace the whole value.
        if (!new Execution(source, target, coalesced).diff(sOffset, sLength, tOffset, tLength)) {
            return Result.REPLACE;
        }
        return coalesced.close(sLength, tLength);

    }

    /**
     * Create an instance with the given storage limit and bail-out factor.
     *
     */
    public MyersBinaryDiff(int maximumStorage, int bailOutFactor) {
        this.storage = new Storage(maximumStorage);
        this.bailOutFactor = bailOutFactor;
    }

    /**
     * Keeps the diagonal range inside the grid while preserving the parity of d. With length 3, d
     * = 2 gives 2 and d = 5 gives 1, so k still steps by two through values of the same parity.
     */
    private static int corner(int d, int length) {
        if (d <= length) {
            return d;
        }
        return length * 2 - d;
    }

    /**
     * Packs a point with x in the low word and y in the high word, so bestForward and bestReverse
     * can return both coordinates; lowWord and highWord unpack them.
     */
    private static long intsToLong(int i, int j) {
        return (long) i + ((long) j << 32);
    }

    private static int lowWord(long i) {
        return (int) i;
    }

    private static int highWord(long i) {
        return (int) (i >> 32);
    }

    /**
     * Holds the two arrays and the coalescing script for one diff call. Range starts are absolute
     * array indexes, while lengths and the reaches stored in the vector are relative to a range's
     * start. The recursive diff methods pass on false from the script or from the search.
     */
    private class Execution {

        private final byte[] sBytes;
        private final byte[] tBytes;
        private final CoallescingScript script;


        Execution(byte[] sBytes, byte[] tBytes, CoallescingScript script) {
            this.sBytes = sBytes;
            this.tBytes = tBytes;
            this.script = script;
        }

        /**
         * Counts equal leading bytes, stopping at the shorter range's length, so the result lies
         * between 0 and min(sLength, tLength).
         */
        private int afterCommonPrefix(int sFrom, int sLength, int tFrom, int tLength) {
            int length = Math.min(sLength, tLength);

            int i = 0;
            while (i < length && sBytes[sFrom + i] == tBytes[tFrom + i]) {
                i += 1;
            }
            return i;
        }

        /**
         * Called when middleSnake gives up. (x, y) is the furthest point the forward search
         * reached and (u, v) the earliest point the reverse search reached, both relative to the
         * range start. If the forward point lies strictly before the reverse point, the two ends
         * are diffed normally and only the gap between them goes through boundedDiff, with the
         * halved bias passed as depth. Otherwise the paths cross, and the range is split once at
         * whichever point covers more ground.
         */
        private boolean bail(
                int[] vector,
                int sFrom,
                int sLength,
                int tFrom,
                int tLength,
                int down,
                int up,
                int depth) {

            long fwd = bestForward(vector, sLength, tLength, down, up);
            int x = lowWord(fwd);
            int y = highWord(fwd);


            long rev = bestReverse(vector, sLength, tLength, down, up);
            int u = lowWord(rev);
            int v = highWord(rev);
            if (x < u && y < v) {
                return diffNoPrefix(sFrom, x, tFrom, y)
                        && boundedDiff(sFrom + x, u - x, tFrom + y, v - y, sLength, tLength, depth)
                        && diffNoSuffix(sFrom + u, sLength - u, tFrom + v, tLength - v);
            } else if ((sLength + tLength) - u - v > (x + y)) {
                // Reached when the bytes left behind by the reverse search, (sLength + tLength) -
                // u - v, exceed the forward search's x + y, so the split is made at the reverse
                // point.
                return splitDiff(sFrom, u, sLength, tFrom, v, tLength);
            }
            return splitDiff(sFrom, x, sLength, tFrom, y, tLength);
        }

        /**
         * Walks backward from the ends of both ranges while the bytes match, and returns the
         * source-relative index where the common suffix starts; the matching target index is that
         * value minus d. The lower bound keeps both indexes above sMin, so a suffix never overlaps
         * a prefix that is already matched. Example: for source "abcxyz" and target "xyz" with
         * sMin 0, d is 3, the bound is 3 and the walk stops at 3, leaving "abc" unmatched.
         */
        private int beforeCommonSuffix(int sFrom, int sTill, int tFrom, int tTill, int sMin) {
            int d = sTill - tTill;
            int sLowerBound = Math.max(0, d) + sMin;

            int si = sFrom - 1;
            int ti = tFrom - d - 1;
            int i = sTill;

            while (i > sLowerBound && sBytes[si + i] == tBytes[ti + i]) {
                i -= 1;
            }

            return i;
        }

        /**
         * Scans the forward diagonals and clamps each reach so that u stays within sLength and v =
         * u + d stays within tLength. It keeps the point with the largest u + v, the furthest
         * progress from the start.
         */
        private long bestForward(int[] vector, int sLength, int tLength, int down, int up) {
            int x = 0;
            int y = 0;
            for (int d = -down; d <= up; d += 2) {
                int u = Math.min(Math.min(FORWARD_FN.get(vector, d), sLength), tLength - d);
                int v = u + d;
                if ((u + v) > (x + y)) {
                    x = u;
                    y = v;
                }
            }
            return intsToLong(x, y);
        }

        /**
         * Reverse diagonal d corresponds to forward diagonal c = d - (sLength - tLength). Each
         * reach is clamped so that u and v stay non-negative, and the point with the smallest u +
         * v wins, being the furthest progress back from (sLength, tLength).
         */
        private long bestReverse(int[] vector, int sLength, int tLength, int down, int up) {
            int x = sLength;
            int y = tLength;
            for (int d = -up; d <= down; d += 2) {
                int c = d - (sLength - tLength);
                int u = Math.max(Math.max(REVERSE_FN.get(vector, d), 0), -c);
                int v = u + c;
                if ((u + v) < (x + y)) {
                    x = u;
                    y = v;
                }
            }
            return intsToLong(x, y);
        }

        private boolean boundedDiff(int sFrom, int sLength, int tFrom, int tLength, int sTotal, int tTotal, int bias) {
            // The gap counts as large when its area is at least half the whole range's area plus
            // 512*32*1024 (16,777,216) byte pairs. With the bias used up, only the middle halves
            // are diffed; with bias left, the gap is split at its midpoints. A smaller gap gets a
            // new middleSnake with the reduced bias.
            if (((long) sLength * (long) tLength) >= ((long) sTotal * (long) tTotal) / 2L + 512 * 32 * 1024) {
                if (bias <= 0) {
                    // Example: sLength 100 gives sMid 25 and sTill 75, so source bytes 25 to 74
                    // are compared with the target's middle half. The outer target quarters are
                    // inserted, and the outer source quarters are left unmatched.
                    int sMid = sLength / 4;
                    int sTill = sLength / 2 + sMid;

                    int tMid = tLength / 4;
                    int tTill = tLength / 2 + tMid;

                    return noDiff(tFrom, tMid)
                            && diff(sFrom + sMid, sTill - sMid, tFrom + tMid, tTill - tMid, bias)
                            && noDiff(tFrom + tTill, tLength - tTill);

                } else {
                    return splitDiff(sFrom, sLength / 2, sLength, tFrom, tLength / 2, tLength, bias);
                }
            } else {
                return middleSnake(sFrom, sLength, tFrom, tLength, bias);
            }
        }

        private boolean diff(int sFrom, int sLength, int tFrom, int tLength) {
            return diff(sFrom, sLength, tFrom, tLength, bailOutFactor);
        }

        /**
         * Emits the common prefix as a match before diffing the rest, so diffNoPrefix is passed
         * the prefix length in order to skip it.
         */
        private boolean diff(int sFrom, int sLength, int tFrom, int tLength, int bias) {
            int prefix = afterCommonPrefix(sFrom, sLength, tFrom, tLength);
            return script.match(sFrom, prefix) && diffNoPrefix(sFrom, sLength, tFrom, tLength, prefix, bias);
        }

        private boolean diffNoPrefix(int sFrom, int sLength, int tFrom, int tLength) {
            return diffNoPrefix(sFrom, sLength, tFrom, tLength, 0, bailOutFactor);
        }

        /**
         * Expects the first prefix bytes to be matched already. It strips the common suffix and
         * handles an empty middle on either side as a pure insert or delete; otherwise it searches
         * the middle, and it finally emits the suffix match.
         */
        private boolean diffNoPrefix(int sFrom, int sLength, int tFrom, int tLength, int prefix, int bias) {

            int sSuffix = beforeCommonSuffix(sFrom, sLength, tFrom, tLength, prefix);
            // Both ranges share the same suffix length, so the target's suffix start is tLength -
            // (sLength - sSuffix).
            int tSuffix = tLength + sSuffix - sLength;

            boolean noDiff;
            if (prefix == sSuffix) {
                noDiff = script.insert(tFrom + prefix, tSuffix - prefix);

            } else if (prefix == tSuffix) {
                noDiff = script.delete();

            } else {
                noDiff = middleSnake(sFrom + prefix, sSuffix - prefix, tFrom + prefix, tSuffix - prefix, bias);
            }
            return noDiff && script.match(sFrom + sSuffix, sLength - sSuffix);
        }

        private boolean diffNoSuffix(int sFrom, int sLength, int tFrom, int tLength) {
            return diffNoSuffix(sFrom, sLength, tFrom, tLength, bailOutFactor);
        }

        /**
         * Mirror of diffNoPrefix that strips and matches only the common prefix; no suffix match
         * is emitted.
         */
        private boolean diffNoSuffix(int sFrom, int sLength, int tFrom, int tLength, int bias) {
            int prefix = afterCommonPrefix(sFrom, sLength, tFrom, tLength);
            if (!script.match(sFrom, prefix)) {
                return false;

            } else if (prefix == sLength) {
                return script.insert(tFrom + prefix, tLength - prefix);

            } else if (prefix == tLength) {
                return script.delete();

            }
            return middleSnake(sFrom + prefix, sLength - prefix, tFrom + prefix, tLength - prefix, bias);
        }

        /**
         * Myers middle-snake search over a source of sTotal bytes and a target of tTotal bytes,
         * run forward from (0, 0) and backward from (sTotal, tTotal) one edit round d at a time.
         * Diagonal k holds the points where target index minus source index equals k, and the
         * vector stores source reaches. When the two searches meet, recurse splits the range
         * around the overlapping snake; after too many rounds, bail splits it at the best points
         * found.
         */
        private boolean middleSnake(int sFrom, int sTotal, int tFrom, int tTotal, int bias) {
            int delta = sTotal - tTotal;
            boolean deltaOdd = (delta & 1) == 1;

            int[] vector = storage.initialise(1);
            // Round 0: the forward search starts at source 0, and the reverse search starts at
            // sTotal on its diagonal 0, which is forward diagonal -delta.
            FORWARD_FN.set(vector, 0, 0);
            REVERSE_FN.set(vector, 0, sTotal);

            int d = 1;
            do {
                int down = corner(d, sTotal);
                int up = corner(d, tTotal);

                for (int k = -down; k <= up; k += 2) {
                    int sNext = FORWARD_FN.getNext(vector, k);
                    int sTill = sNext
                            + afterCommonPrefix(sFrom + sNext, sTotal - sNext, tFrom + sNext + k, tTotal - k - sNext);

                    // With an odd delta the paths meet during a forward step. Forward diagonal k
                    // is reverse diagonal k + delta, and the overlap counts only if that reverse
                    // diagonal was filled in round d - 1.
                    if (deltaOdd) {
                        int h = k + delta;
                        if (Math.abs(h) <= (d - 1) && sTill >= REVERSE_FN.get(vector, h)) {
                            return recurse(sFrom, sTotal, tFrom, tTotal, sNext, sTill, k);
                        }
                    }

                    FORWARD_FN.set(vector, k, sTill);
                }

                for (int k = -up; k <= down; k += 2) {
                    int sNext = REVERSE_FN.getNext(vector, k);
                    int e = k - delta;
                    int sTill = beforeCommonSuffix(sFrom, sNext, tFrom, e + sNext, 0);

                    // With an even delta the meeting is detected during a reverse step, against
                    // the forward reaches from this round.
                    if (!deltaOdd && Math.abs(e) <= d && sTill <= FORWARD_FN.get(vector, e)) {
                        return recurse(sFrom, sTotal, tFrom, tTotal, sTill, sNext, e);
                    }

                    REVERSE_FN.set(vector, k, sTill);
                }

                // Every 64 rounds a slow-progress check lowers the bias by 48, which brings the
                // bail-out nearer. Otherwise, going past max(4, bias) rounds bails, with half the
                // bias handed to deeper searches.
                if ((d & 63) == 0 && slowProgress(vector, sTotal, tTotal, down, up, d)) {
                    bias -= 48;
                } else if (d > Math.max(4, bias)) {
                    return bail(vector, sFrom, sTotal, tFrom, tTotal, down, up, bias / 2);
                }
                d += 1;
                // extend returns null once Storage cannot hold round d, which ends the search with
                // false, so the diff becomes REPLACE.
                vector = storage.extend(d);
            } while (vector != null);

            return false;
        }

        /**
         * Replaces a target range wholesale by inserting it; the source bytes alongside it stay
         * unmatched.
         */
        private boolean noDiff(int from, int length) {
            return script.insert(from, length) && script.delete();
        }

        /**
         * Diffs the parts before and after the snake that runs from source sStart to sEnd on
         * diagonal k, emitting the snake itself as one match; target positions are the source
         * positions plus k.
         */
        private boolean recurse(int sFrom, int sTotal, int tFrom, int tTotal, int sStart, int sEnd, int k) {
            return diffNoPrefix(sFrom, sStart, tFrom, sStart + k)
                    && script.match(sFrom + sStart, sEnd - sStart)
                    && diffNoSuffix(sFrom + sEnd, sTotal - sEnd, tFrom + sEnd + k, tTotal - sEnd - k);
        }

        /**
         * Progress is the bytes covered by the best forward point plus the bytes covered back from
         * the end by the best reverse point. It counts as slow when that total is below
         * approximateSquareRoot(d) * d.
         */
        private boolean slowProgress(
                int[] vector,
                int sLength,
                int tLength,
                int down,
                int up,
                int d) {

            long fwd = bestForward(vector, sLength, tLength, down, up);
            int x = lowWord(fwd);
            int y = highWord(fwd);

            long rev = bestReverse(vector, sLength, tLength, down, up);
            int u = lowWord(rev);
            int v = highWord(rev);

            return (x + y) + (sLength + tLength - u - v) < (DiffusionMath.approximateSquareRoot(d) * d);
        }

        /**
         * Splits at (aTotal, bTotal) and diffs both halves with the full bail-out factor; the
         * overload below passes the given bias instead.
         */
        private boolean splitDiff(int sFrom, int aTotal, int sLength, int tFrom, int bTotal, int tLength) {
            return diffNoPrefix(sFrom, aTotal, tFrom, bTotal)
                    && diffNoSuffix(sFrom + aTotal, sLength - aTotal, tFrom + bTotal, tLength - bTotal);
        }

        private boolean splitDiff(int sFrom, int sTill, int sLength, int tFrom, int tTill, int tLength, int bias) {
            return diffNoPrefix(sFrom, sTill, tFrom, tTill, 0, bias)
                    && diffNoSuffix(sFrom + sTill, sLength - sTill, tFrom + tTill, tLength - tTill, bias);
        }

    }

    /**
     * Reusable int array for the reach vectors. Slots 0 and 2 hold the forward and reverse reaches
     * for diagonal 0. From slot 3 on, each group of four holds forward -j, forward j, reverse -j
     * and reverse j, for j = 1, 2 and so on.
     */
    private static final class Storage {

        private final int maximum;
        private final int maximumD;

        private int used;
        private int[] vector = new int[3 + 3 * 4];

        Storage(int maximum) {
            this.maximum = maximum;
            // Rounds above (maximum - 3) / 4 are refused; for example, a maximum of 1003 allows d
            // up to 250.
            this.maximumD = (maximum - 3) / 4;
        }

        /**
         * Sizes the vector for diagonals up to d + 1 and records that size in used. When the array
         * lacks four spare slots beyond that size, it is doubled with Arrays.copyOf, which keeps
         * the reaches already stored.
         */
        private int[] ensure(int d) {
            int size = 3 + (d + 1) * 4;
            used = size;
            int[] vector = this.vector;
            if (vector.length >= size + 4) {
                return vector;

            }
            int[] grown = Arrays.copyOf(vector, size << 1);

            this.vector = grown;
            return grown;

        }

        /**
         * Only slots from previouslyUsed on are reset, so reaches already computed survive. Forward slots
         * get -1 and reverse slots get MAX_VALUE, so getNext never prefers an unset neighbour.
         */
        private void fill(int previouslyUsed, int[] vector) {
            int last = previouslyUsed;
            int i = last;
            while (i < used + 4) {
                vector[i + 0] = -1;
                vector[i + 1] = -1;
                vector[i + 2] = Integer.MAX_VALUE;
                vector[i + 3] = Integer.MAX_VALUE;
                i += 4;
            }
        }

        /**
         * Called with the next round number. It logs and returns null when that round exceeds
         * maximumD; otherwise it initialises only the newly used slots.
         */
        int[] extend(int d) {
            if (d > maximumD) {
                LOG.info("BINARY_DIFF_INSUFFICIENT_STORAGE", maximum);
                return null;
            } else {
                int previouslyUsed = used;
                fill(previouslyUsed, ensure(d));
                return vector;
            }
        }

        /**
         * Starts a new search by resetting all slots from 3 on; middleSnake sets slots 0 and 2
         * itself.
         */
        int[] initialise(int d) {
            fill(3, ensure(d));
            return vector;
        }

    }

    /**
     * Maps diagonal k to its slot: forward k >= 0 uses 4k, forward k < 0 uses -4k - 1, and reverse
     * adds 2, which gives the interleaved layout that Storage fills.
     */
    private enum StorageKeyFn {

        FORWARD {

            // Chooses the predecessor that reaches further in the source. A deletion from diagonal
            // k + 1 advances the source by one, while an insertion from k - 1 keeps it. Ties go to
            // the deletion; for example, both neighbours at 4 give 5.
            @Override
            int getNext(int[] vector, int k) {
                int down = get(vector, k + 1);
                int up = get(vector, k - 1);
                if (down < up) {
                    return up;
                } else {
                    down += 1;
                    return down;
                }
            }

            @Override
            protected int key(int k) {
                return k < 0 ? k * -4 - 1 : k * 4;
            }

        },

        REVERSE {

            // Backward counterpart: picks the smaller source reach, taking diagonal k + 1
            // unchanged or diagonal k - 1 minus one. Unset slots hold Integer.MAX_VALUE, so they
            // lose to any set neighbour.
            @Override
            int getNext(int[] vector, int k) {
                int down = get(vector, k + 1);
                int up = get(vector, k - 1);
                if (down < up) {
                    return down;
                } else {
                    up -= 1;
                    return up;
                }
            }

            @Override
            protected int key(int k) {
                return FORWARD.key(k) + 2;
            }

        };

        int get(int[] vector, int k) {
            return vector[key(k)];
        }

        void set(int[] vector, int k, int value) {
            vector[key(k)] = value;
        }

        abstract int getNext(int[] vector, int k);

        protected abstract int key(int k);

    }

    /**
     * Buffers one pending run and merges consecutive runs of the same kind before passing them to
     * the delegate, so a series of adjacent matches reaches it as one match. Positions are
     * converted to offsets from sStart and tStart.
     */
    private static final class CoallescingScript {

        private final EditScript delegate;
        private final int sStart;
        private final int tStart;

        private int pendingStart;
        private int pendingLength;
        private Op pendingOp = Op.NOOP;
        private boolean neverFlushed = true;


        CoallescingScript(EditScript delegate, int sStart, int tStart) {
            this.delegate = delegate;
            this.sStart = sStart;
            this.tStart = tStart;
        }

        /**
         * neverFlushed turns false once a real MATCH or INSERT run is flushed, and it stays false
         * after that.
         */
        private boolean flushPending() {
            if (neverFlushed) {
                this.neverFlushed &= pendingOp == Op.NOOP;
            }
            return pendingOp.flush(delegate, pendingStart, pendingLength);
        }

        /**
         * Empty runs are dropped. A change of kind flushes the pending run first, and a failed
         * flush stops the diff.
         */
        private boolean process(Op nextOp, int nextStart, int nextLength) {
            if (nextLength > 0) {
                if (pendingOp != nextOp) {
                    if (!flushPending()) {
                        return false;
                    }
                    pendingOp = nextOp;
                    pendingStart = nextStart;
                    pendingLength = nextLength;

                } else {
                    pendingLength += nextLength;
                }
            }
            return true;
        }

        /**
         * If no run has reached the delegate yet, the pending run is the whole result. A lone
         * insert keeps nothing of the source, and a match from 0 over all of sTotal changes
         * nothing. Otherwise the last run is flushed and the delegate is closed.
         */
        Result close(int sTotal, int tTotal) {
            if (neverFlushed) {
                if (pendingOp == Op.INSERT) {
                    // Never flushed - pending insert covers the whole new record
                    return Result.REPLACE;
                } else if (pendingStart == 0 && pendingLength == sTotal) {
                    // Nothing changed
                    return Result.NO_CHANGE;
                }
            }
            return flushPending() && delegate.close()
                ? Result.SUCCESS
                : Result.REPLACE;
        }

        /**
         * A pending match is flushed and the run reset to NOOP, so a later match starts a new run
         * rather than joining across the skipped source bytes. A pending insert is kept open,
         * because target positions stay contiguous across a deletion.
         */
        boolean delete() {
            if (pendingOp == Op.INSERT) {
                return true;
            }
            boolean success = flushPending();
            pendingOp = Op.NOOP;
            return success;
        }

        boolean insert(int tFrom, int tLength) {
            return process(Op.INSERT, tFrom - tStart, tLength);
        }

        boolean match(int sFrom, int length) {
            return process(Op.MATCH, sFrom - sStart, length);
        }

    }

    /**
     * INSERT passes a target position to the delegate and MATCH passes a source position; NOOP
     * marks that no run is pending and flushes nothing.
     */
    private enum Op {

        INSERT {

            @Override
            boolean flush(EditScript script, int tStart, int length) {
                return script.insert(tStart, length);
            }

        },

        MATCH {

            @Override
            boolean flush(EditScript script, int sStart, int length) {
                return script.match(sStart, length);
            }

        },

        NOOP;

        boolean flush(EditScript script, int anyStart, int length) {
            return true; // Default NO-OP
        }

    }

}
