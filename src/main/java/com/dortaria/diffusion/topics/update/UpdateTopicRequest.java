package com.dortaria.diffusion.topics.update;

import com.dortaria.diffusion.content.update.Update;

import java8.util.Objects;

/**
 * State object for the update topic request.
 *
 */
public final class UpdateTopicRequest {

    /**
     * Neither field is checked here. Equals dereferences both, so a null path or update throws on
     * comparison, although hashCode would accept nulls.
     */
    private final String theTopicPath;
    private final Update theUpdate;

    /**
     * Create an update topic request.
     *
     * @param topicPath the path of the topic to update
     * @param update the update
     */
    public UpdateTopicRequest(
        String topicPath,
        Update update) {
        this.theTopicPath = topicPath;
        this.theUpdate = update;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || UpdateTopicRequest.class != o.getClass()) {
            return false;
        }
        final UpdateTopicRequest that = (UpdateTopicRequest) o;
        return theTopicPath.equals(that.theTopicPath) &&
            theUpdate.equals(that.theUpdate);
    }

    /**
     * @return the topic path
     */
    public String getTopicPath() {
        return theTopicPath;
    }

    /**
     * @return the update
     */
    public Update getUpdate() {
        return theUpdate;
    }

    @Override
    public int hashCode() {
        return Objects.hash(theTopicPath, theUpdate);
    }

    @Override
    public String toString() {
        // For example, path "a/b" gives "UpdateTopicRequest[a/b, " followed by the update's own
        // toString and "]".
        return String.format(
            "%s[%s, %s]",
            UpdateTopicRequest.class.getSimpleName(),
            theTopicPath,
            theUpdate);
    }
}
