/*
 * Maps keys to long arrays while comparing, hashing and printing the arrays by content, since a
 * bare long[] uses identity for equals and hashCode.
 */
package com.dortaria.diffusion.statistics;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import java.util.stream.Collectors;

public final class LongValuesMap<K> extends HashMap<K, long[]> {

    private static final long serialVersionUID = -3426705080344112396L;

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (!(o instanceof LongValuesMap)) {
            return false;
        }

        LongValuesMap<?> other = (LongValuesMap<?>) o;
        // With equal sizes, finding every key of this map in other means the key sets match.
        if (size() != other.size()) {
            return false;
        }

        Iterator<Map.Entry<K, long[]>> e1 = entrySet().iterator();
        while (e1.hasNext()) {
            Map.Entry<K, long[]> o1 = e1.next();
            // The containsKey test is needed because get returns null for an absent key and
            // Arrays.equals treats two nulls as equal, so a null-valued entry would otherwise
            // match a missing one.
            if (!other.containsKey(o1.getKey()) || !Arrays.equals(o1.getValue(), other.get(o1.getKey()))) {
                return false;
            }
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Summing the per-entry hashes makes the result independent of iteration order, so maps
        // that are equal under equals above get the same hash.
        return entrySet().stream()
            .mapToInt(entry -> entry.getKey().hashCode() * 31 + Arrays.hashCode(entry.getValue()))
            .sum();
    }

    @Override
    public String toString() {
        return entrySet().stream()
            .map(entry -> entry.getKey() + "=" + Arrays.toString(entry.getValue()))
            .collect(Collectors.joining(", ", "{", "}"));
    }

}
