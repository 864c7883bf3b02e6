package com.dortaria.diffusion.collections;

import java.util.BitSet;

import java8.util.function.IntConsumer;

/**
 * Iterates the set bits of a bit set.
 */
public final class UnsafeBitSetAccess {

    private UnsafeBitSetAccess() {
    }

    /**
     * Calls the consumer with the index of each set bit, in ascending order.
     */
    public static void forEach(BitSet bits, IntConsumer consumer) {
        for (int i = bits.nextSetBit(0); i >= 0; i = bits.nextSetBit(i + 1)) {
            consumer.accept(i);
            if (i == Integer.MAX_VALUE) {
                break;
            }
        }
    }
}
