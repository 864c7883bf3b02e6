package com.dortaria.diffusion.topics.selectors;

import com.dortaria.diffusion.cache.Cache;
import com.dortaria.diffusion.client.topics.TopicSelector;
import com.dortaria.diffusion.java7.Streams;
import com.dortaria.diffusion.topics.tree.TopicPathUtilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import java8.util.function.Function;
import java8.util.stream.Collectors;
import java8.util.stream.Stream;

/**
 * Base implementation of {@link TopicSelectorParser}.
 *
 * @param <T>
 *            the type of topic selector returned from the parser.
 *
 */
public abstract class AbstractTopicSelectorParserImpl<T extends TopicSelector> implements TopicSelectorParser {

    /**
     * Separator between the component expressions of a selector set expression.
     */
    public static final String DELIMITER = "////";
    /**
     * Splits only on four slashes not followed by a fifth, so "a/////b" splits into "a/" and "b".
     */
    private static final Pattern DELIMITER_SPLIT_PATTERN = Pattern.compile(DELIMITER + "(?!/)");
    /**
     * Caps how many selectors one parse may produce by expanding disjunctions. It can be set by
     * system property and defaults to 128; once reached, first parts are compiled as plain
     * regexes.
     */
    private static final int EXPANSION_LIMIT = Integer.getInteger("diffusion.split_path_disjunction_expansion_limit", 128);

    /**
     * Parser context, counting the selectors produced by expanding disjunctions.
     */
    private static class ParseContext {
        /**
         * Starts at 1 for the selector being parsed; expanding into n alternatives adds n - 1.
         */
        private int expanded = 1;
        void addToExpandedCount(int increment) {
            expanded += increment;
        }
        int getExpandedCount() {
            return expanded;
        }
    }

    /**
     * A {@link FunctionalInterface} for a function that produces a new split-path selector.
     *
     * @param <T> the topic selector type.
     */
    @FunctionalInterface
    protected interface CreateSplitPathSelector<T extends TopicSelector> {
        /**
         * Creates a new split-path selector.
         *
         * @param topicPathSegmentPredicates
         *                      a {@link StringPredicate} for each part of the split-path pattern
         * @param expectedSuffixes
         *                      for each part that is not a regular expression, the expected path suffix ("/" followed
         *                      by the part), otherwise {@code null}
         * @param components
         *            the {@link SelectorComponents}
         * @return the new selector
         */
        T apply(StringPredicate[] topicPathSegmentPredicates,
                String[] expectedSuffixes,
                SelectorComponents components);
    }

    /**
     * A {@link FunctionalInterface} for a function that produces a new full path selector.
     *
     * @param <T> the topic selector type.
     */
    @FunctionalInterface
    protected interface CreateFullPathSelector<T extends TopicSelector> {
        /**
         * Creates a new full path selector.
         *
         * @param baseRegex
         *                      the regular expression compiled from the base of the full path pattern
         * @param qualifiedRegex
         *                      the regular expression compiled from the base of the full path pattern extended
         *                      according to the descendant qualifier
         * @param components
         *                      the {@link SelectorComponents}
         * @return the new selector
         */
        public T apply(Pattern baseRegex, Pattern qualifiedRegex, SelectorComponents components);
    }

    /**
     * A {@link FunctionalInterface} for a caller-supplied function that can combine topic selectors into a selector set.
     *
     * @param <T>
     *            the topic selector type.
     */
    @FunctionalInterface
    protected interface CreateSetSelector<T extends TopicSelector> {

        /**
         * Creates a new {@link SelectorSet selector set}.
         *
         * @param components
         *            component selectors
         * @param expression
         *            expression for set
         * @param expressionPrefix
         *            type of the set
         * @return the {@link SelectorSet}.
         */
        T apply(Collection<T> components, String expression, TopicSelector.Type expressionPrefix);

    }

    /**
     * A {@link FunctionalInterface} for a predicate for topic path segments.
     */
    @FunctionalInterface
    protected interface StringPredicate {

        /**
         * Test whether a substring of the original inputs passed to a parse operation matches this predicate.
         *
         * @param string the original string
         * @param start the inclusive start index of the substring to test
         * @param end the exclusive end index of the substring to test
         * @return {@code true} if the substring matches this predicate, or {@code false} otherwise
         */
        boolean test(String string, int start, int end);

    }

    private final Cache<String, T> cache;
    private final Function<SelectorComponents, T> createPathSelector;
    private final CreateSplitPathSelector<T> createSplitPathSelector;
    private final CreateFullPathSelector<T> createFullPathSelector;
    private final CreateSetSelector<T> createSetSelector;

    /**
     * @param cache
     *            implementation of concrete cache.
     * @param createPathSelector
     *            a function that creates a specific-path selector implementation.
     * @param createSplitPathSelector
     *            a function that creates a split-path selector implementation.
     * @param createFullPathSelector
     *            a function that creates a full-path selector implementation.
     * @param createSetSelector
     *            a function that creates a selector set implementation.
     */
    protected AbstractTopicSelectorParserImpl(
            Cache<String, T> cache,
            Function<SelectorComponents, T> createPathSelector,
            CreateSplitPathSelector<T> createSplitPathSelector,
            CreateFullPathSelector<T> createFullPathSelector,
            CreateSetSelector<T> createSetSelector) {
        this.cache = cache;
        this.createPathSelector = createPathSelector;
        this.createSplitPathSelector = createSplitPathSelector;
        this.createFullPathSelector = createFullPathSelector;
        this.createSetSelector = createSetSelector;
    }

    /**
     * Create a new {@link StringPredicate} that matches a substring if it matches a regular expression.
     *
     * @param regex the regular expression
     * @param context the context to use in error messages, if any were thrown by compiling the regular expression
     * @return the new {@link StringPredicate}
     */
    private static StringPredicate compilePredicate(String regex, String context) {
        // Patterns that accept any segment skip compiling and matching altogether.
        if (selectsAnything(regex)) {
            return (string, start, end) -> true;
        } else {
            final Pattern pattern = compileRegularExpression(regex, context);
            // Uses matches on the extracted segment, so the whole segment must match, not just
            // part of it.
            return (string, start, end) -> pattern.matcher(string.substring(start, end)).matches();
        }
    }

    /**
     * Compiles a regular expression pattern, converting errors thrown by Java into {@link IllegalArgumentException}s.
     *
     * @param regex the regular expression
     * @param context the context to use in error messages, if any were thrown by compiling the regular expression
     * @return the compiled regular expression as a {@link Pattern}
     * @throws IllegalArgumentException if the specified regular expression is empty, or is not legal Java regular
     *                                  expression syntax
     */
    private static Pattern compileRegularExpression(String regex, String context) {
        // Rejected up front because an empty pattern would never match a non-empty segment.
        if (regex.isEmpty()) {
          throw new IllegalArgumentException("An empty regular expression will never match. [" + context + "]");
        }
        try {
            return Pattern.compile(regex);
        } catch (final PatternSyntaxException e) {
            // Syntax errors are rethrown as IllegalArgumentException with the context appended,
            // keeping the original as cause.
            throw new IllegalArgumentException("Bad regular expression [" + e.getMessage() + ", " + context + "]", e);
        }
    }

    private T parseSelector(ParseContext context, String selectorExpression) {
        return parseInternal(selectorExpression, context);
    }

    @SuppressWarnings("unchecked")
    private static <X extends TopicSelector> List<X> flattenSelectors(Stream<? extends X> selectors) {
        // Nested sets are opened one level; distinct drops duplicates by equals (type and
        // remainder) and keeps first-seen order.
        return selectors
            .<X>flatMap(selector -> selector instanceof SelectorSet
                ? (Stream<X>) Streams.stream(((SelectorSet) selector).getComponentSelectors())
                : Streams.streamOf(selector))
            .distinct()
            .collect(Collectors.toList());
    }

    private static boolean hasPathSuffix(String topicPath, int start, int end, String pathSuffix) {
        // Exact segment comparison without allocating a substring; lengths must be equal before
        // the region is compared.
        final int length = end - start;
        return length == pathSuffix.length() && topicPath.regionMatches(start, pathSuffix, 0, length);
    }

    /**
     * Turns a disjunction in the first split-path part into one expression per alternative. Prefix
     * "a", first part "(?:x|y)", rest "/z" and MATCH give "?a/x/z" and "?a/y/z". Returns null when
     * the part cannot be expanded, and the caller then compiles it as a regex.
     */
    private T maybeExpandDisjunctionsToSelectorSet(SelectorComponents components, String firstPart, ParseContext context) {
        final Stream<String> fullPathRegularExpressionAlternatives = maybeExpandPartToDisjunctParts(firstPart);
        if (fullPathRegularExpressionAlternatives == null) {
            return null;
        }
        final String prefix = components.getPrefix();
        final String begin = prefix.isEmpty() ? "?" : "?" + prefix + "/";
        final String end = components.getSuffix().substring(firstPart.length());
        final List<String> sequence = fullPathRegularExpressionAlternatives
            .map(regex -> begin + regex + end + components.getQualifier().getSuffix())
            .collect(Collectors.toList());
        // Each alternative is reparsed with this same context, so nested expansions count toward
        // the same limit.
        context.addToExpandedCount(sequence.size() - 1);
        // The set keeps the original remainder and the split-path type as its expression, rather
        // than a delimiter-joined list.
        return createSetSelector.apply(
            flattenSelectors(Streams.stream(sequence).map(expr -> parseSelector(context, expr))),
            components.getRemainder(),
            TopicSelector.Type.SPLIT_PATH_PATTERN);
    }

    /**
     * Handles only a bare top-level alternation or a single "(?:...)" group with literal text
     * around it. "x|y" gives "x" and "y"; "ab(?:c|d)e" gives "abce" and "abde". Any other regex
     * metacharacter returns null.
     */
    private static Stream<String> maybeExpandPartToDisjunctParts(String part) {
        List<String> disjuncts = null;
        int exprStart = 0;
        int disjunctStart = 0;
        for (int i = 0; i < part.length(); i++) {
            final char c = part.charAt(i);
            // A group opener is only recognised before the first '|'; later ones fall through to
            // the metacharacter check.
            if (disjuncts == null && c == '(' && part.regionMatches(i + 1, "?:", 0, 2)) {
                // skip over "(?:"
                disjunctStart = i + 3;
                exprStart = i;
                i += 2;
            } else if (c == '|') {
                if (disjuncts == null) {
                    disjuncts = new ArrayList<>();
                }
                disjuncts.add(part.substring(disjunctStart, i));
                disjunctStart = i + 1;
            } else if (disjuncts != null && c == ')') {
                final String end = part.substring(i + 1);
                // Text after the closing group must be literal, or the expansion is abandoned.
                if (SelectorComponents.containsRegexMetaCharacters(end)) {
                    return null;
                }
                disjuncts.add(part.substring(disjunctStart, i));
                final String prefix = part.substring(0, exprStart);
                return Streams.stream(disjuncts).map(disjunct -> prefix + disjunct + end);
            } else if (SelectorComponents.isRegexMetaCharacter(c)) {
                return null;
            }
        }
        if (disjuncts == null) {
            return null;
        }
        disjuncts.add(part.substring(disjunctStart));
        final String prefix = part.substring(0, exprStart);
        return Streams.stream(disjuncts).map(disjunct -> prefix + disjunct);
    }

    private static String optimiseFullPathSuffix(String suffix) {
        if (suffix.length() > 5 && suffix.endsWith("/.*//")) {
            return suffix.substring(0, suffix.length() - 4);
        }
        if (suffix.length() > 3 && suffix.endsWith("/.*")) {
            return suffix.substring(0, suffix.length() - 2);
        }
        return suffix;
    }

    private static String optimiseSplitPathSuffix(String suffix) {
        if (suffix.length() > 5 && suffix.endsWith("/.*//")) {
            return suffix.substring(0, suffix.length() - 4);
        }
        return suffix;
    }

    private static SelectorComponents parseComponents(String selectorExpression) {
        if (selectorExpression.isEmpty()) {
            throw new IllegalArgumentException("Empty expression");
        }
        final TopicSelector.Type type;
        // The first character selects the type and is stripped. Without a known marker the whole
        // string is a plain path, marker included. '<', '$', '%' and '&' are rejected.
        switch (selectorExpression.charAt(0)) {
        case '?':
            type = TopicSelector.Type.SPLIT_PATH_PATTERN;
            selectorExpression = optimiseSplitPathSuffix(selectorExpression.substring(1));
            break;
        case '>':
            type = TopicSelector.Type.PATH;
            selectorExpression = selectorExpression.substring(1);
            break;
        case '<':
        case '$':
        case '%':
        case '&':
            throw new IllegalArgumentException("Unknown expression type: " + selectorExpression);
        case '*':
            type = TopicSelector.Type.FULL_PATH_PATTERN;
            selectorExpression = optimiseFullPathSuffix(selectorExpression.substring(1));
            break;
        case '#':
            type = TopicSelector.Type.SELECTOR_SET;
            selectorExpression = selectorExpression.substring(1);
            break;
        default:
            type = TopicSelector.Type.PATH;
        }
        return SelectorComponents.create(type, selectorExpression);
    }
    private T parseExpression(String selectorExpression, ParseContext context) throws IllegalArgumentException {
        final SelectorComponents components = parseComponents(selectorExpression);
        // When the components report that a path selector suffices, one is created whatever the
        // declared type.
        if (components.usePathSelector()) {
            return createPathSelector.apply(components);
        }
        switch (components.getType()) {
        case FULL_PATH_PATTERN:
            return parseFullPatternSelector(components);
        case SPLIT_PATH_PATTERN:
            return parseSplitPatternSelector(components, context);
        case SELECTOR_SET:
        default:
            return parseSetSelector(components, context);
        }
    }

    private T parseFullPatternSelector(SelectorComponents components) {
        String patternSuffix = components.getBase();
        // Rejected because "////" is the set delimiter and could not round-trip through a set
        // expression.
        if (patternSuffix.contains(DELIMITER)) {
            throw new IllegalArgumentException("Regular expression contains illegal sequence \"////\"");
        }
        final String context = "in full path pattern \"" + components.getRemainder() + "\"";
        final Pattern unquotedRegularExpression = compileRegularExpression(patternSuffix, context);
        switch (components.getQualifier()) {
            case MATCH:
                break;
            case DESCENDANTS_OF_MATCH:
                patternSuffix += "/.+";
                break;
            case MATCH_AND_DESCENDANTS:
                patternSuffix += "(?:$|/.+)";
                break;
        }
        final Pattern canonicalisedRegularExpression = compileRegularExpression(patternSuffix, context);
        return createFullPathSelector.apply(unquotedRegularExpression, canonicalisedRegularExpression, components);
    }

    private T parseInternal(String selectorExpression, ParseContext context) {
        // Check cache
        final T cachedResponse = cache.get(selectorExpression);
        if (cachedResponse != null) {
            return cachedResponse;
        }

        // Parse selector
        final T selector = parseExpression(selectorExpression, context);

        // Cache
        cache.put(selectorExpression, selector);
        return selector;
    }

    private T parseSetSelector(SelectorComponents components, ParseContext context) {
        final String[] expressions = splitRemainder(components.getRemainder());
        final List<T> componentSelectors = new ArrayList<>(expressions.length);
        for (final String expression : expressions) {
            // All members share one context, so expansions across the whole set count toward one
            // limit.
            componentSelectors.add(parseInternal(expression, context));
        }
        // Goes through selectorSet so a single-member set collapses to that member.
        return selectorSet(createSetSelector, componentSelectors);
    }

    private T parseSplitPatternSelector(SelectorComponents components, ParseContext context) {
        final String prefix = components.getPrefix();
        final int prefixLength = TopicPathUtilities.countParts(prefix, 0);
        final String unquotedSuffix = components.getSuffix();
        // Limit -1 keeps trailing empty parts, so "a/" yields an empty last part that is rejected
        // below.
        final String[] topicPathParts = unquotedSuffix.split(TopicPathUtilities.PATH_SEPARATOR_STRING, -1);
        final StringPredicate[] topicPathSegmentPredicates = new StringPredicate[topicPathParts.length];
        final String[] expectedSuffixes = new String[topicPathParts.length];
        for (int i = 0; i < topicPathParts.length; i++) {
            final String pathSegment = topicPathParts[i];
            final String pathSegmentDescription = "part #" + (prefixLength + i) + " of \"" + components.getRemainder() + "\"";
            if (pathSegment.isEmpty()) {
                throw new IllegalArgumentException("An empty regular expression will never match. [" + pathSegmentDescription + "]");
            } else if (SelectorComponents.containsRegexMetaCharacters(pathSegment)) {
                // Only the first part is ever expanded, and only while the shared count is under
                // the limit.
                if (i == 0 && context.getExpandedCount() < EXPANSION_LIMIT) {
                    final T expansion = maybeExpandDisjunctionsToSelectorSet(components, pathSegment, context);
                    if (expansion != null) {
                        return expansion;
                    }
                }
                topicPathSegmentPredicates[i] = compilePredicate(pathSegment, pathSegmentDescription);
            } else {
                // Literal segments are compared exactly; expectedSuffixes holds "/" plus the
                // segment, and stays null for regex parts.
                topicPathSegmentPredicates[i] = (string, first, last) -> hasPathSuffix(string, first, last, pathSegment);
                expectedSuffixes[i] = "/" + pathSegment;
            }
        }
        return createSplitPathSelector.apply(topicPathSegmentPredicates, expectedSuffixes, components);
    }

    private static boolean selectsAnything(String regex) {
        // Each of these four patterns is treated as matching any segment.
        return ".*".equals(regex) || ".*+".equals(regex) || ".+".equals(regex) || ".++".equals(regex);
    }

    private static String[] splitRemainder(String remainder) {
        // An empty remainder gives no components; splitting "" would otherwise yield one empty
        // expression.
        return remainder.isEmpty() ? new String[0] : DELIMITER_SPLIT_PATTERN.split(remainder, -1);
    }

    @Override
    public T parse(String selectorExpression) throws IllegalArgumentException {
        return parseInternal(selectorExpression, new ParseContext());
    }

    @Override
    public TopicSelector selectorSet(List<? extends TopicSelector> selectors) {
        return AbstractTopicSelectorParserImpl.<TopicSelector>selectorSet(SelectorSet::new, selectors);
    }

    protected static final <X extends TopicSelector> X selectorSet(
        CreateSetSelector<X> selectorSet,
        List<? extends X> selectors) {
        // A single selector is returned as given, without flattening or deduplication.
        if (selectors.size() == 1) {
            return selectors.get(0);
        }
        final List<X> sortedAndFlattenedComponents = flattenSelectors(Streams.stream(selectors));
        // Flattening and deduplication can leave one selector, which is returned in place of a
        // set.
        if (sortedAndFlattenedComponents.size() == 1) {
            return sortedAndFlattenedComponents.get(0);
        }
        // Initial capacity assumes about 30 characters per component expression.
        final StringBuilder sb = new StringBuilder(sortedAndFlattenedComponents.size() * 30);
        for (final TopicSelector component : sortedAndFlattenedComponents) {
            if (sb.length() > 0) {
                sb.append(DELIMITER);
            }
            sb.append(component.getExpression());
        }
        // The expression is the members' expressions joined by the delimiter; an empty list gives
        // an empty expression.
        return selectorSet.apply(sortedAndFlattenedComponents, sb.toString(), TopicSelector.Type.SELECTOR_SET);
    }
}
