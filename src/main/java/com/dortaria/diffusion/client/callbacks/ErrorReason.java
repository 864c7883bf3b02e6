package com.dortaria.diffusion.client.callbacks;

/**
 * Class describing an error reason using an integer code. An error reason is a
 * reason that an async method has not been able to complete.
 *
 */
public final class ErrorReason {

    // 1XX - Common

    /**
     * Communication error with server.
     */
    public static final ErrorReason COMMUNICATION_FAILURE = new ErrorReason(
        100,
        "Communication with server failed");

    /**
     * Session no longer exists.
     */
    public static final ErrorReason SESSION_CLOSED = new ErrorReason(
        101,
        "Session is closed");

    /**
     * Operation timed out.
     */
    public static final ErrorReason REQUEST_TIME_OUT = new ErrorReason(
        102,
        "Request time out");

    /**
     * Client does not have the required roles to perform an action.
     */
    public static final ErrorReason ACCESS_DENIED = new ErrorReason(
        103,
        "Access denied");

    /**
     * The requested service is unsupported by the server.
     */
    public static final ErrorReason UNSUPPORTED = new ErrorReason(
        104,
        "Unsupported service");

    /**
     * Exception thrown in a client-supplied callback.
     */
    public static final ErrorReason CALLBACK_EXCEPTION = new ErrorReason(
        105,
        "An application callback threw an exception. " +
            "Check logs for more information.");

    /**
     * Error returned when message is to be delivered
     * to a session, however the data in delivery is invalid.
     */
    public static final ErrorReason INVALID_DATA = new ErrorReason(
        106,
        "Invalid data.");

    /**
     * No such session.
     */
    public static final ErrorReason NO_SUCH_SESSION = new ErrorReason(
        107,
        "No session was found");

    /**
     * Data can't be decoded correctly with the used DataType.
     */
    public static final ErrorReason INCOMPATIBLE_DATATYPE =
        new ErrorReason(
            108,
            "Datatype is incompatible");

    /**
     * A message was not handled by the implementation.
     */
    public static final ErrorReason UNHANDLED_MESSAGE =
        new ErrorReason(
            109,
            "A message was not handled");

    /**
     * The cluster was repartitioning and a message routed to the old owner
     * arrived.
     */
    public static final ErrorReason CLUSTER_REPARTITION =
        new ErrorReason(
            110,
            "The cluster was repartitioning and the request could not be" +
                " routed.");

    /**
     * Operation not performed because a component manages the selected topics.
     */
    public static final ErrorReason INCOMPATIBLE_STATE =
        new ErrorReason(
            111,
            "Topic operation not performed because it is managed by a" +
                " component that prohibits external updates");

    // 2XX - Topic tree

    /**
     * A conflicting registration exists on the same branch of the topic tree.
     */
    public static final ErrorReason TOPIC_TREE_REGISTRATION_CONFLICT =
        new ErrorReason(
            200,
            "A conflicting registration exists on the same branch of the"
                + " topic tree");

    /**
     * Conflict with existing handler.
     */
    public static final ErrorReason HANDLER_CONFLICT =
        new ErrorReason(
            201,
            "Conflict with existing handler");

    /**
     * Path provided is invalid.
     */
    public static final ErrorReason INVALID_PATH =
        new ErrorReason(
            202,
            "Invalid path");

    /**
     * Codes are grouped by hundreds: 1XX for common reasons, 2XX for topic tree reasons. A new
     * reason needs a code not already taken, because equality ignores the description.
     */
    private final int reasonCode;
    private final String description;

    /**
     * Create an error reason.
     *
     * @param reasonCode the reason code for this reason
     * @param description the description of this reason
     */
    public ErrorReason(int reasonCode, String description) {
        // Neither argument is checked. A null description prints as "null" in toString.
        this.reasonCode = reasonCode;
        this.description = description;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        // The class is final, so this exact class test accepts the same objects as instanceof
        // would.
        if (obj == null || obj.getClass() != ErrorReason.class) {
            return false;
        }

        ErrorReason other = (ErrorReason) obj;
        // Only the code is compared, so new ErrorReason(103, "x") equals ACCESS_DENIED.
        return other.getReasonCode() == getReasonCode();
    }

    /**
     * Return the description for this reason.
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * Return the reason code for this reason.
     *
     * @return the reason code
     */
    public int getReasonCode() {
        return reasonCode;
    }

    @Override
    public int hashCode() {
        // The code itself serves as the hash, which keeps hashCode consistent with code-only
        // equality.
        return getReasonCode();
    }

    @Override
    public String toString() {
        // E.g. "103: Access denied".
        return reasonCode + ": " + description;
    }
}
