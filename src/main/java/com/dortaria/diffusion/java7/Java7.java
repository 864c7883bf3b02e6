package com.dortaria.diffusion.java7;

/**
 * Helpers for methods that Java 7 lacks.
 */
public final class Java7 {

    private Java7() {
    }

    /**
     * @return the hash code of a long value, as {@link Long#hashCode()}
     */
    public static int longHashCode(long value) {
        return (int) (value ^ (value >>> 32));
    }
}
