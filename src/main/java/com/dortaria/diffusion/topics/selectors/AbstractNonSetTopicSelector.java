package com.dortaria.diffusion.topics.selectors;

import com.dortaria.diffusion.client.topics.TopicSelector;
import com.dortaria.diffusion.topics.tree.TopicPathUtilities;

/**
 * Abstract implementation of {@link TopicSelector} that can match multiple topic paths.
 *
 */
abstract class AbstractNonSetTopicSelector extends AbstractTopicSelector {

    private final DescendantQualifier descendantQualifier;

    AbstractNonSetTopicSelector(SelectorComponents components) {
        this(components.getQualifier(), components.getRemainder(), components.getPrefix(), components.getType());
    }

    /**
     * Prefix test on segment boundaries: "a/b" and "a" start with "a", but "ab" does not. An empty
     * prefix matches every path.
     */
    private static boolean startsWithPath(String pathName, String pathPrefix) {
        if (pathPrefix.isEmpty()) {
            return true;
        }
        final int prefixLength = pathPrefix.length();
        // Cheap length and separator check before the full comparison: the name must equal the
        // prefix length or have '/' right after it.
        if (pathName.length() != prefixLength && (pathName.length() <= prefixLength || pathName.charAt(prefixLength) != '/')) {
            return false;
        }
        return TopicPathUtilities.startsWith(pathName, pathPrefix);
    }

    public final DescendantQualifier getDescendantQualifier() {
        return descendantQualifier;
    }

    @Override
    public final boolean selects(String pathName) {
        // A null path is never selected.
        if (pathName == null) {
            return false;
        }
        // Check the shared prefix before the full match
        final String canonicalPath = TopicPathUtilities.canonicalisePath(pathName);
        // confirmSelects only ever sees a canonical path that passed the prefix test, as its
        // contract requires.
        return sharesPrefixWithPath(canonicalPath) && confirmSelects(canonicalPath);
    }

    /**
     * No canonicalisation here; selects canonicalises before calling this.
     */
    public final boolean sharesPrefixWithPath(String pathName) {
        return startsWithPath(pathName, getPathPrefix());
    }

    /**
     * Invoked by {@link #selects(String)} to check whether or not the selector matches the specified path. This method
     * is only invoked after the canonical form of the path has successfully been checked with the
     * {@linkplain #sharesPrefixWithPath(String) shared prefix test}, and is therefore only invoked for paths that are
     * descendants of (or equal to) the {@linkplain #getPathPrefix() path prefix} for this selector.
     *
     * @param canonicalPath the canonical form of the path
     * @return {@code true} if the selector matches the specified path
     * @see TopicPathUtilities#canonicalisePath(String)
     * @see #sharesPrefixWithPath(String)
     */
    protected abstract boolean confirmSelects(String canonicalPath);

    private AbstractNonSetTopicSelector(DescendantQualifier descendantQualifier, String remainder, String pathPrefix, Type type) {
        super(remainder, pathPrefix, type);
        this.descendantQualifier = descendantQualifier;
    }
}
