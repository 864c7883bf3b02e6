/*
 * Holds the remainder, path prefix and type shared by topic selectors, and derives equality,
 * hashing, expression text and string form from them. Equality needs the exact same runtime class
 * plus equal type and remainder; the prefix plays no part in equality or hashing.
 */
package com.dortaria.diffusion.topics.selectors;

import com.dortaria.diffusion.client.topics.TopicSelector;

/**
 * Base implementation of {@link TopicSelector}.
 *
 */
abstract class AbstractTopicSelector implements TopicSelector {

    private final String remainder;
    private final String prefix;
    private final Type type;
    private final int hash;

    protected AbstractTopicSelector(String remainder, String prefix, Type type) {
        this.remainder = remainder;
        this.prefix = prefix;
        this.type = type;
        // The hash is computed once from the same two fields that equals compares. For example, a
        // type hash h and a remainder hash r give 31*h + r, so equal selectors always hash alike.
        hash = 31 * type.hashCode() + remainder.hashCode();
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (other == null || !other.getClass().equals(getClass())) {
            return false;
        }

        final AbstractTopicSelector otherSelector = (AbstractTopicSelector) other;
        return type.equals(otherSelector.type) && remainder.equals(otherSelector.remainder);
    }

    @Override
    public final String getExpression() {
        return type.getExpressionPrefix() + remainder;
    }

    @Override
    public final String getPathPrefix() {
        return prefix;
    }

    @Override
    public final Type getType() {
        return type;
    }

    @Override
    public final int hashCode() {
        return hash;
    }

    @Override
    public final String toString() {
        return type + ":" + remainder;
    }
}
