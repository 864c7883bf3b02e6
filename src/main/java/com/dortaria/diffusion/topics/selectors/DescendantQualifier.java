package com.dortaria.diffusion.topics.selectors;

/**
 * Defines whether descendants of a path are matched, or whether only the path itself and not its descendants are
 * matched.
 *
 */
enum DescendantQualifier {

    /**
     * Only the path itself is matched, descendants are not matched.
     */
    MATCH(""),

    /**
     * Only descendants of the path are matched, the path itself is not matched.
     */
    DESCENDANTS_OF_MATCH("/"),

    /**
     * The path itself and all descendants of it are matched.
     */
    MATCH_AND_DESCENDANTS("//");

    /**
     * This suffix is appended when split-path alternatives are rebuilt into expressions.
     */
    private final String suffix;

    private DescendantQualifier(String suffix) {
        this.suffix = suffix;
    }

    String getSuffix() {
        return suffix;
    }

    /**
     * True for DESCENDANTS_OF_MATCH and MATCH_AND_DESCENDANTS.
     */
    boolean includesDescendants() {
        return !equals(MATCH);
    }

    /**
     * True for MATCH and MATCH_AND_DESCENDANTS.
     */
    boolean includesMatch() {
        return !equals(DESCENDANTS_OF_MATCH);
    }

}
