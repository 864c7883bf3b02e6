package com.dortaria.diffusion.datatype.json;

import java.util.Map;

/**
 * The structural differences between two JSON values: the parts removed from the old value and
 * the parts inserted in the new one, each by JSON pointer.
 */
public interface JSONDelta {

    /**
     * @return the parts of the old value that were removed
     */
    ChangeMap removed();

    /**
     * @return the parts of the new value that were inserted
     */
    ChangeMap inserted();

    /**
     * @return whether the values differ
     */
    boolean hasChanges();

    /**
     * Parts of a value by JSON pointer.
     */
    interface ChangeMap extends Map<String, JSON> {

        /**
         * @return the parts at or below the pointer
         */
        ChangeMap descendants(String pointer);

        /**
         * @return the parts at, above or below the pointer
         */
        ChangeMap intersection(String pointer);
    }
}
