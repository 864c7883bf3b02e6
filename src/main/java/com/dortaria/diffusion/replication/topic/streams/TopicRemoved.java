/*
 * Immutable value holding the integer id of a removed topic; equality, hash code and string form
 * depend on that id alone, so two instances for the same id are interchangeable.
 */
package com.dortaria.diffusion.replication.topic.streams;

/**
 * The {@link TopicRemoved} notification.
 *
 */
public final class TopicRemoved {

  private final int topicId;


  /**
   * Constructor.
   */
  public TopicRemoved(int topicId) {
    this.topicId = topicId;
  }


  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (!(obj instanceof TopicRemoved)) {
      return false;
    }
    TopicRemoved other = (TopicRemoved) obj;
    return this.topicId == other.topicId;
  }

  /**
   * @return the topicId
   */
  public int getTopicId() {
    return topicId;
  }

  @Override
  public int hashCode() {
    return Integer.hashCode(topicId);
  }

  @Override
  public String toString() {
    // For id 42 this yields "TopicRemoved:42".
    return TopicRemoved.class.getSimpleName() + ':' + topicId;
  }

}
