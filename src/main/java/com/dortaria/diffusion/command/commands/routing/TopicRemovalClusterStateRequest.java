/*
 * Immutable request carrying a single topic path; its equality, hash and string form all come from
 * that path.
 */
package com.dortaria.diffusion.command.commands.routing;

/**
 * State requested for topic removal result
 */
public final class TopicRemovalClusterStateRequest {

    private final String theTopicPath;

    /**
    * Constructor
    *
    * @param theTopicPath
    */
    public TopicRemovalClusterStateRequest(String theTopicPath) {
        super();
        // The path is expected to be non-null, since equals, hashCode and toString use it
        // directly.
        this.theTopicPath = theTopicPath;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Compares against the class literal; because the class is final, this matches a
        // getClass() check.
        if (TopicRemovalClusterStateRequest.class != obj.getClass()) {
            return false;
        }
        TopicRemovalClusterStateRequest other = (TopicRemovalClusterStateRequest) obj;
        if (!theTopicPath.equals(other.theTopicPath)) {
            return false;
        }
        return true;
    }

    /**
     * @return the topicPath
     */
    public String getTopicPath() {
        return theTopicPath;
    }

    @Override
    public int hashCode() {
        // Same hash as the path string, which keeps it consistent with equals.
        return theTopicPath.hashCode();
    }

    @Override
    public String toString() {
        // A path a/b gives "TopicRemovalClusterStateRequest : a/b".
        return TopicRemovalClusterStateRequest.class.getSimpleName() + " : " + theTopicPath;
    }

}
