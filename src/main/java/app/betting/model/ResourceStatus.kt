package app.betting.model

/**
 * Status of a [Resource].
 */
enum class ResourceStatus {
    /**
     * One value per Resource factory, and each is set by exactly one of them.
     */
    SUCCESS,
    ERROR,
    LOADING,
    NO_CONNECTION,
    MAINTENANCE
}
