package com.dortaria.diffusion.control.registration;

/**
 * The outcome of registering a will.
 */
public enum WillRegistrationResult {
    /** The will was registered. */
    SUCCESS,
    /** Another control group already registered a will for the path. */
    GROUP_CONFLICT_WITH_EXISTING_REGISTRATION,
    /** A will registered for a path above or below conflicts. */
    TOPIC_TREE_CONFLICT_WITH_EXISTING_REGISTRATION
}
