package com.dortaria.diffusion.datatype;

/**
 * A change to a binary value, as matches of the old bytes and inserted new ones.
 */
public interface BinaryDelta {

    /**
     * @return whether applying the delta changes a value
     */
    boolean hasChanges();
}
