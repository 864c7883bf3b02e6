package com.dortaria.diffusion.client.types;

/**
 * Permissions that apply to the whole server.
 */
public enum GlobalPermission implements Permission {
    /** Authenticate other sessions. */
    AUTHENTICATE,
    /** View other sessions. */
    VIEW_SESSION,
    /** Change other sessions. */
    MODIFY_SESSION,
    /** Register handlers with the server. */
    REGISTER_HANDLER,
    /** View the server's state. */
    VIEW_SERVER,
    /** Control the server. */
    CONTROL_SERVER,
    /** View the security configuration. */
    VIEW_SECURITY,
    /** Change the security configuration. */
    MODIFY_SECURITY,
    /** A permission this client does not know. */
    UNKNOWN_GLOBAL_PERMISSION,
    /** View topic views. */
    READ_TOPIC_VIEWS,
    /** Change topic views. */
    MODIFY_TOPIC_VIEWS
}
