package com.dortaria.diffusion.datatype.diff;

/**
 * Finds the differences between two byte ranges as an edit script of matches and inserts.
 */
public interface BinaryDiff {

    /**
     * The outcome of a diff.
     */
    enum Result {
        /** The script holds the differences. */
        SUCCESS,
        /** Replacing the value is cheaper than editing it. */
        REPLACE,
        /** The ranges are equal. */
        NO_CHANGE
    }

    /**
     * Receives the differences, in target order.
     */
    interface EditScript {

        /**
         * Bytes of the target, from start, not in the source.
         *
         * @return false to stop the diff
         */
        boolean insert(int start, int length);

        /**
         * Bytes of the source, from start, that the target repeats.
         *
         * @return false to stop the diff
         */
        boolean match(int start, int length);

        /**
         * @return false if the script was abandoned
         */
        boolean close();
    }

    Result diff(
        byte[] source,
        int sOffset,
        int sLength,
        byte[] target,
        int tOffset,
        int tLength,
        EditScript script);
}
