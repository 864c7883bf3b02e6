package com.dortaria.diffusion.topics.tree;

/**
 * Utilities for handling topic paths.
 *
 */
public final class TopicPathUtilities {
  // Fields

  /**
   * Character used to delimit fragments of topic path.
   */
  public static final char PATH_SEPARATOR = '/';

  /**
   * String representation of {@link #PATH_SEPARATOR} character.
   */
  public static final String PATH_SEPARATOR_STRING = Character.toString(PATH_SEPARATOR);

  // Construction

  private TopicPathUtilities() {
  }

  // Methods

  /**
   * Canonicalises a path string by removing any leading or trailing separators.
   */
  public static String canonicalisePath(String path) {
    final int pathLength = path.length();
    final int prefixLength = pathLength > 0 && path.charAt(0) == PATH_SEPARATOR ? 1 : 0;
    // The length test stops a lone "/" from being stripped twice. "/" becomes "", and "//a//"
    // becomes only "/a/".
    final int suffixLength = pathLength > 1 && path.charAt(pathLength - 1) == PATH_SEPARATOR ? 1 : 0;

    return path.substring(prefixLength, pathLength - suffixLength);
  }

  /**
   * Counts the parts (or components) of the specified topic path. Topic paths are delimited by "/"
   * characters.
   */
  public static int countParts(String path) {
    return countParts(path, 0);
  }

  /**
   * Counts the parts (or components) of the specified topic path. Topic paths are delimited by "/"
   * characters.
   *
   * @return the number of parts in the specified topic path starting at the given position
   */
  public static int countParts(String path, int startPos) {
    // A start at or past the end has no parts. Otherwise the count is separators plus one, so
    // "a//b" counts 3 and "a/" counts 2.
    if (startPos >= path.length()) {
      return 0;
    }

    int pathParts = 1;
    int separatorPos = path.indexOf(PATH_SEPARATOR, startPos);
    while (separatorPos >= 0) {
      ++pathParts;
      separatorPos = path.indexOf(PATH_SEPARATOR, separatorPos + 1);
    }

    return pathParts;
  }

  /**
   * Determine if a topic path string is valid; e.g. not empty, not starting or ending with a
   * forward slash and without empty parts.
   *
   * @return <code>true</code> if the specified topic path is valid or <code>false</code> if it's
   *         not.
   */
  public static boolean isValidPath(String topicPath) {
    // The empty check comes first so the charAt calls never see an empty string.
    return !topicPath.isEmpty()
        && topicPath.charAt(0) != PATH_SEPARATOR
        && topicPath.charAt(topicPath.length() - 1) != PATH_SEPARATOR
        && !topicPath.contains("//"); // Empty part
  }

  /**
   * Compares the prefix of the provided string against the provided string prefix.
   *
   * @return <code>true</code> if the prefix of {@code string} matches {@code prefix} else
   *         <code>false</code>.
   */
  public static boolean startsWith(String string, String prefix) {
    // A string shorter than the prefix cannot start with it
    if (string.length() < prefix.length()) {
      return false;
    }
    // An empty prefix skips the loop and gives true.
    for (int i = prefix.length() - 1; i >= 0; i--) {
      if (string.charAt(i) != prefix.charAt(i)) {
        return false;
      }
    }

    return true;
  }
}
