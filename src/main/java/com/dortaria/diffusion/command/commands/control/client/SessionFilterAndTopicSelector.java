/*
 * Holds an immutable pair of strings, a session filter and a topic selector expression, with
 * value-based equality, hashing and a readable string form.
 */
package com.dortaria.diffusion.command.commands.control.client;

import java8.util.Objects;

/** Session filter and topic selector. */
public final class SessionFilterAndTopicSelector {
    private final String sessionFilter;
    private final String selectorExpression;

    /**
     * Constructor.
     *
     * @param sessionFilter the session filter
     * @param selectorExpression the topic selector expression
     */
    public SessionFilterAndTopicSelector(String sessionFilter, String selectorExpression) {
        this.sessionFilter = sessionFilter;
        this.selectorExpression = selectorExpression;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Requires the exact same class rather than an instanceof test, so equality stays
        // symmetric.
        if (o == null || !SessionFilterAndTopicSelector.class.equals(o.getClass())) {
            return false;
        }
        final SessionFilterAndTopicSelector other = (SessionFilterAndTopicSelector)o;
        return
            sessionFilter      .equals(other.sessionFilter     ) &&
            selectorExpression .equals(other.selectorExpression);
    }

    /** @return the selectorExpression */
    public String getSelectorExpression() {
        return selectorExpression;
    }

    /** @return the sessionFilter */
    public String getSessionFilter() {
        return sessionFilter;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal instances produce equal hash
        // codes.
        return Objects.hash(sessionFilter, selectorExpression);
    }

    @Override
    public String toString() {
        // For filter f and selector s this yields SessionFilterAndTopicSelector[f, s].
        return String.format("%s[%s, %s]",
            SessionFilterAndTopicSelector.class.getSimpleName(),
            sessionFilter,
            selectorExpression);
    }
}
