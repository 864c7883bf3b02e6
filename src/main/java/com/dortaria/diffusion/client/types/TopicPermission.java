package com.dortaria.diffusion.client.types;

/**
 * Permissions that apply to topics, by path.
 */
public enum TopicPermission implements Permission {
    /** Read topics. */
    READ_TOPIC,
    /** Update topics. */
    UPDATE_TOPIC,
    /** Add and remove topics. */
    MODIFY_TOPIC,
    /** Send messages to a message handler. */
    SEND_TO_MESSAGE_HANDLER,
    /** Send messages to a session. */
    SEND_TO_SESSION,
    /** Subscribe by selector. */
    SELECT_TOPIC,
    /** Query events of a time series that are no longer current. */
    QUERY_OBSOLETE_TIME_SERIES_EVENTS,
    /** Edit any event of a time series. */
    EDIT_TIME_SERIES_EVENTS,
    /** Edit the time series events this session wrote. */
    EDIT_OWN_TIME_SERIES_EVENTS,
    /** Acquire session locks. */
    ACQUIRE_LOCK,
    /** A permission this client does not know. */
    UNKNOWN_TOPIC_PERMISSION
}
