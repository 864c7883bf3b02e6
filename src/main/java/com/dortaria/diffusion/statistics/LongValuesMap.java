package com.dortaria.diffusion.statistics;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import java.util.stream.Collectors;

/**
 * long[] uses identity for equals and hashCode, so these overrides compare array contents instead.
 */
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
        // Equal sizes ensure that e2 has an entry for every e1.next() below.
        if (size() != other.size()) {
            return false;
        }

        Iterator<Map.Entry<K, long[]>> e1 = entrySet().iterator();
        Iterator<?> e2 = other.entrySet().iterator();
        while (e1.hasNext()) {
            Map.Entry<K, long[]> o1 = e1.next();
            Map.Entry<?, ?> o2 = (Map.Entry<?, ?>) e2.next();
            if (!o1.getKey().equals(o2.getKey()) || !Arrays.equals(o1.getValue(), (long[]) o2.getValue())) {
                return false;
            }
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Summing the entry hashes makes the result independent of iteration order. Each entry
        // mixes its key hash with the array's content hash.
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
