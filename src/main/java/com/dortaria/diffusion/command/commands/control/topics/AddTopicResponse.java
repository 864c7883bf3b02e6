package com.dortaria.diffusion.command.commands.control.topics;

import com.dortaria.diffusion.client.features.control.topics.TopicAddFailReason;

/**
 * Represents a response to a {@link AddTopicRequest}.
 */
public final class AddTopicResponse {

    /**
     * The status of the add topic request.
     */
    public enum Status {
        /** The topic was successfully added to the topic tree. */
        OK,

        /** The topic was successfully added to the topic tree and cached. */
        OK_CACHED,

        /** The add topic request failed. */
        FAIL,

        /** The topic could not be cached. */
        CACHE_FAILURE
    }

    /**
     * A standard {@code OK} response object. Can be reused for requests that
     * are successful but don't need to return any further information.
     */
    public static final AddTopicResponse OK = new AddTopicResponse(Status.OK);

    /**
     * A standard {@code OK_CACHED} response object.
     */
    public static final AddTopicResponse OK_CACHED = new AddTopicResponse(Status.OK_CACHED);

    /**
     * A standard {@code RECACHE} response object, with the status
     * {@code CACHE_FAILURE}.
     */
    public static final AddTopicResponse RECACHE = new AddTopicResponse(Status.CACHE_FAILURE);

    /**
     * Set only by the failure constructor; the private constructor and the shared constants leave
     * it null.
     */
    private final Status theStatus;
    private final TopicAddFailReason theFailReason;

    /**
     * Constructor.
     */
    private AddTopicResponse(Status status) {
        theStatus = status;
        theFailReason = null;
    }

    /**
     * Constructor for a failure response.
     */
    public AddTopicResponse(TopicAddFailReason failReason) {
        theStatus = Status.FAIL;
        theFailReason = failReason;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !AddTopicResponse.class.equals(o.getClass())) {
            return false;
        }

        AddTopicResponse that = (AddTopicResponse) o;
        // For FAIL the reason decides equality; for other statuses the reason is ignored. Enum
        // reasons compare by identity.
        if (theStatus == Status.FAIL) {
            return that.theStatus == Status.FAIL && theFailReason == that.theFailReason;
        } else {
            return theStatus == that.theStatus;
        }
    }

    /**
     * Get the fail reason. Only valid if the status is {@code FAIL}.
     *
     * @return the reason for failure
     */
    public TopicAddFailReason getFailReason() {
        return theFailReason;
    }

    /**
     * Get the status of the add topic request.
     *
     * @return the status of the add topic request
     */
    public Status getStatus() {
        return theStatus;
    }

    @Override
    public int hashCode() {
        int ret = 17;
        // The reason is mixed in only for FAIL, matching equals, so equal responses hash alike. A
        // FAIL response needs a non-null reason here.
        ret = ret + theStatus.hashCode() * 31;
        if (theStatus == Status.FAIL) {
            ret = ret + theFailReason.hashCode() * 31;
        }
        return ret;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("Add Topic Response : ");
        sb.append(theStatus);
        // A failure prints as "Add Topic Response : FAIL=" followed by the reason; other statuses
        // print the status only.
        if (theStatus == Status.FAIL) {
            sb.append('=').append(theFailReason);
        }
        return sb.toString();
    }

}
