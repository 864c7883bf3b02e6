/*
 * Wraps a value with a ResourceStatus and an optional message; the companion factories each fix
 * the status and pick which of data and message they take.
 */
package app.betting.model

/**
 * Holds a [status], an optional [data] payload and an optional [message].
 * A [message] should be provided in erroneous situations.
 */
class Resource<out T>(
    val status: ResourceStatus,
    val data: T?,
    val message: String?
) {
    companion object {
        /**
         * success and loading always set message to null; error and maintenance require one.
         */
        inline fun <T> success(data: T?): Resource<T> {
            return Resource(ResourceStatus.SUCCESS, data, null)
        }

        inline fun <T> error(msg: String, data: T?): Resource<T> {
            return Resource(ResourceStatus.ERROR, data, msg)
        }

        inline fun <T> loading(data: T?): Resource<T> {
            return Resource(ResourceStatus.LOADING, data, null)
        }

        /**
         * Both arguments are optional here, with data defaulting to null.
         */
        inline fun <T> noConnection(message: String = "", data: T? = null): Resource<T> {
            return Resource(ResourceStatus.NO_CONNECTION, data, message)
        }

        inline fun <T> maintenance(
            message: String,
            data: T?
        ): Resource<T> {
            return Resource(ResourceStatus.MAINTENANCE, data, message)
        }
    }
}
