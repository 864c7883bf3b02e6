package com.dortaria.diffusion.topics.selectors;

import static com.dortaria.diffusion.topics.tree.TopicPathUtilities.canonicalisePath;

import com.dortaria.diffusion.client.topics.TopicSelector.Type;
import com.dortaria.diffusion.utils.tuple.Pair;

import java.util.BitSet;

/**
 * Utility class for deconstructing topic selectors, being either paths (e.g. "foo/bar") or selector
 * expressions (e.g. "*foo/bar?"). These two types of selector expression are distinguished by the
 * type argument, {@link Type#PATH} or another type.
 *
 * Methods are provided to extract path prefixes from selector expressions, to canonicalise
 * selector expressions, to identify descendant qualifiers ({@code //} etc.).
 */
final class SelectorComponents {

  /**
   * Decides which characters may join a literal path prefix. QUOTED is the state between \Q and
   * \E, where every character is literal.
   */
  private enum Parser {
    NORMAL {
      @Override
      public boolean isValid(char ch) {
        return !META_CHARS.get(ch);
      }
    },
    QUOTED {
      @Override
      public boolean isValid(char ch) {
        return true;
      }
    };

    abstract boolean isValid(char ch);
  }

  /**
   * Regex metacharacters that end a literal prefix. '/' is not among them, so it acts as the part
   * separator.
   */
  private static final BitSet META_CHARS;

  static {
    META_CHARS = new BitSet();
    META_CHARS.set('*');
    META_CHARS.set('.');
    META_CHARS.set('+');
    META_CHARS.set('?');
    META_CHARS.set('^');
    META_CHARS.set('$');
    META_CHARS.set('{');
    META_CHARS.set('}');
    META_CHARS.set('(');
    META_CHARS.set(')');
    META_CHARS.set('[');
    META_CHARS.set(']');
    META_CHARS.set('\\');
    META_CHARS.set('|');
  }

  private final Type type;
  private final String remainder;
  private final DescendantQualifier qualifier;
  private final String base;
  private final String prefix;
  private final int suffixIndex;

  private SelectorComponents(Type type, String base, String prefix, int suffixIndex, String remainder,
      DescendantQualifier qualifier) {
    this.type = type;
    this.base = base;
    this.prefix = prefix;
    this.suffixIndex = suffixIndex;
    this.remainder = remainder;
    this.qualifier = qualifier;
  }

  /**
   * Test for regex metacharacters.
   *
   * @see java.util.regex.Pattern
   *
   * @param regex The {@code String} to test
   * @return {@code true} if there are regex meta-characters present else {@code false}
   */
  static boolean containsRegexMetaCharacters(String regex) {

    for (int i = 0; i < regex.length(); i++) {
      if (isRegexMetaCharacter(regex.charAt(i))) {
        return true;
      }
    }
    return false;
  }

  static SelectorComponents create(Type type, final String s) {
    String base;
    String prefix;
    DescendantQualifier descendantLevel;
    int suffixIndex;

    if (type == Type.PATH) {
      prefix = canonicalisePath(s);
      descendantLevel = DescendantQualifier.MATCH;
      suffixIndex = s.length();
      base = s;
    }
    else {
      // "//" is tested before "/" because a string ending in "//" also ends in "/". For example,
      // "a/b//" gives base "a/b" with MATCH_AND_DESCENDANTS.
      if (s.endsWith("//")) {
        descendantLevel = DescendantQualifier.MATCH_AND_DESCENDANTS;
        base = canonicalisePath(s.substring(0, s.length() - 2));
      }
      else if (s.endsWith("/")) {
        descendantLevel = DescendantQualifier.DESCENDANTS_OF_MATCH;
        base = canonicalisePath(s.substring(0, s.length() - 1));
      }
      else {
        descendantLevel = DescendantQualifier.MATCH;
        base = canonicalisePath(s);
      }

      Pair<String, Integer> preSuffix = extractPathPrefixFromRegex(base);
      prefix = preSuffix.getFirst();
      suffixIndex = preSuffix.getSecond();
    }

    return new SelectorComponents(
        type,
        base,
        prefix,
        suffixIndex,
        s,
        descendantLevel);
  }

  /**
   * Continues the scan from start, the last '/' before the first backslash (or 0), and copies s
   * before start unchanged. Escapes are undone, so "a\.b/c\d" yields ("a.b", 4). An escaped ASCII
   * letter denotes a class, so it ends the prefix.
   */
  private static Pair<String, Integer> extractPathPrefixFromEscapedRegex(final String s, int start) {
    final StringBuilder tmp = new StringBuilder(s.length());
    tmp.append(s.substring(0, start));

    Parser parser = Parser.NORMAL;
    int lastSlashInPrefix = start;
    int lastIndexInSuffix = start;

    while (start < s.length()) {
      final char ch = s.charAt(start);
      if ((ch == '\\') && (start < s.length() - 1)) {
        // Whatever follows is not a special regex character
        // '\Q' and '\E' need special handling to detect quoting mode.
        start++;
        final char nch = s.charAt(start);
        if ((parser == Parser.NORMAL) && (nch == 'Q')) {
          parser = Parser.QUOTED;
        }
        else if ((parser == Parser.QUOTED) && (nch == 'E')) {
          parser = Parser.NORMAL;
        }
        else if (isAsciiAlpha(nch)) {
          return Pair.of(tmp.substring(0, lastSlashInPrefix), lastIndexInSuffix);
        }
        else {
          tmp.append(nch);
        }
      }
      else if (ch == '/') {
        // lastSlashInPrefix indexes the unescaped copy and lastIndexInSuffix indexes s. In the
        // example above they are 3 and 4.
        lastSlashInPrefix = tmp.length();
        tmp.append(ch);
        lastIndexInSuffix = start;
      }
      else if (parser.isValid(ch)) {
        tmp.append(ch);
      }
      else {
        return Pair.of(tmp.substring(0, lastSlashInPrefix), lastIndexInSuffix);
      }
      start++;
    }

    return Pair.of(tmp.toString(), lastIndexInSuffix);
  }

  /**
   * Returns the literal leading parts of s and the index in s of the '/' before the first
   * non-literal part. "a/b/c*d" gives ("a/b", 3); with no '/' before the metacharacter the result
   * is ("", 0).
   */
  static Pair<String, Integer> extractPathPrefixFromRegex(String s) {
    int marker = 0;
    int suffix = s.length();

    // double-check the expression for special characters/normalise
    for (int i = 0; i < s.length(); i++) {
      char ch = s.charAt(i);
      if (ch == '\\') {
        return extractPathPrefixFromEscapedRegex(s, marker);
      }
      else if (isRegexMetaCharacter(ch)) {
        return Pair.of(s.substring(0, marker), marker);
      }
      else if (ch == '/') {
        marker = i;
        suffix = Math.min(suffix, i);
      }
      else {
        // Any non-slash resets suffix. With no metacharacter, only a trailing run of slashes is
        // trimmed from the prefix.
        suffix = s.length();
      }
    }
    return Pair.of(s.substring(0, suffix), suffix);
  }

  static boolean isRegexMetaCharacter(char c) {
    return META_CHARS.get(c);
  }

  String getBase() {
    return base;
  }

  String getPrefix() {
    return prefix;
  }

  DescendantQualifier getQualifier() {
    return qualifier;
  }

  String getRemainder() {
    return remainder;
  }

  String getSuffix() {
    // Gives the text after the separator at suffixIndex: "a/b/c*d" with index 3 gives "c*d", and
    // index 0 gives all of base.
    return suffixIndex == 0 ? base : base.substring(suffixIndex + 1);
  }

  Type getType() {
    return type;
  }

  /**
   * Test if the selector should be implemented as a {@link PathSelector}
   * <p>
   * This returns <code>true</code> for a path type, or if the non-empty {@link #prefix} is matched
   * by {@link #base} used as a regular expression.
   *
   * @return <code>true</code> if an original pattern-selector has been reduced to a path-string.
   */
  boolean usePathSelector() {
    // Requires base, read as a regex, to match the literal prefix, as "a\.b" matches "a.b", so the
    // prefix alone satisfies the expression.
    return (type == Type.PATH)
        || ((type != Type.SELECTOR_SET) && !prefix.isEmpty() && prefix.matches(base));
  }

  private static boolean isAsciiAlpha(final char c) {
    return (((c >= 'a') && (c <= 'z'))
        || ((c >= 'A') && (c <= 'Z')));
  }
}
