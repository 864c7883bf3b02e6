/*
 * Holds an immutable request to add a topic: its path, an integer details reference, the topic
 * details and optional initial content. Content may be null, and equals, hashCode and toString
 * each handle that case. The path and details must be non-null, because equals and hashCode call
 * methods on them directly.
 */
package com.dortaria.diffusion.command.commands.control.topics;

import com.dortaria.diffusion.client.content.Content;
import com.dortaria.diffusion.topics.details.InternalTopicDetails;

/**
 * Request to add a Topic to the Topic Tree.
 */
public final class AddTopicRequest {
    private final String theTopicPath;
    private final int theDetailsReference;
    private final InternalTopicDetails theTopicDetails;
    /**
     * Null when the request carries no initial content.
     */
    private final Content theContent;

    /**
     * Constructor.
     */
    public AddTopicRequest(
            String topicPath,
            int detailsReference,
            InternalTopicDetails details,
            Content content) {
        this.theTopicPath = topicPath;
        this.theDetailsReference = detailsReference;
        this.theTopicDetails = details;
        this.theContent = content;
    }

    /**
     * Compares the content of both requests, either of which may be null.
     */
    private boolean equalsContent(AddTopicRequest that) {
        // Two null contents count as equal; a null and a non-null content never do.
        if (theContent == null) {
            return that.theContent == null;
        } else {
            return theContent.equals(that.theContent);
        }
    }

    @Override
    public boolean equals(Object o) {
        // Checks for null and the exact class; there is no identity shortcut, so x.equals(x) runs
        // the full comparison.
        if (o == null || !AddTopicRequest.class.equals(o.getClass())) {
            return false;
        }

        AddTopicRequest that = (AddTopicRequest) o;
        return
            theTopicPath.equals(that.theTopicPath)
         && theDetailsReference == that.theDetailsReference
         && theTopicDetails.equals(that.theTopicDetails)
         && equalsContent(that);
    }

    /**
     * @return the content
     */
    public Content getContent() {
        return theContent;
    }

    /**
     * @return the detailReference
     */
    public int getReference() {
        return theDetailsReference;
    }

    /**
     * @return the topicDetails
     */
    public InternalTopicDetails getTopicDetails() {
        return theTopicDetails;
    }

    /**
     * @return the topicPath
     */
    public String getTopicPath() {
        return theTopicPath;
    }

    @Override
    public int hashCode() {
        // For path hash 0, reference 1, details hash 0 and no content: 17*31+0 = 527, then
        // 527*31+1 = 16338, then 16338*31+0 = 506478.
        int ret = 17 * 31 + theTopicPath.hashCode();
        ret = ret * 31 + theDetailsReference;
        ret = ret * 31 + theTopicDetails.hashCode();
        // Null content adds nothing, so a request without content hashes on the other three fields
        // alone.
        if (theContent != null) {
            ret = ret * 31 + theContent.hashCode();
        }

        return ret;
    }

    @Override
    public String toString() {
        // Produces, for example, Add Topic :a/b[5] (details), with the content appended in
        // brackets only when present.
        final StringBuilder sb =
                new StringBuilder("Add Topic :")
                        .append(theTopicPath)
                        .append('[').append(theDetailsReference).append(']')
                        .append(" (").append(theTopicDetails).append(')');

        if (theContent != null) {
            sb.append(" [").append(theContent).append(']');
        }

        return sb.toString();
    }
}
