package com.dortaria.diffusion.client.features.control.topics;

/**
 * Describes the reason why a topic addition attempt was not successful.
 *
 */
public enum TopicAddFailReason {
    /** This exact topic already exists */
    EXISTS,

    /** A compatible topic exists but with a conflicting specification */
    EXISTS_MISMATCH,

    /** The name of the topic passed is invalid */
    INVALID_NAME,

    /** The topic details passed were not valid */
    INVALID_DETAILS,

    /** User does not have permissions to add topics matching the required path */
    PERMISSIONS_FAILURE,

    /** Topic did not initialise properly. Deprecated. */
    @Deprecated
    INITIALISE_ERROR,

    /** Unexpected error adding topic */
    UNEXPECTED_ERROR,

    /** A cluster repartition was encountered while the topic was being added */
    CLUSTER_REPARTITION,

    /** Adding the topic would have exceeded the limit set by the Diffusion topics license. */
    EXCEEDED_LICENSE_LIMIT,

    /** The topic's parent was incompatible. */
    INCOMPATIBLE_PARENT,

    /** The topic's master is incompatible. Deprecated. */
    @Deprecated
    INCOMPATIBLE_MASTER,

    /** An incompatible topic exists. */
    EXISTS_INCOMPATIBLE
}
