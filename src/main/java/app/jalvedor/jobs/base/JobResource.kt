/*
 * Holds a job result: a status, optional data or a numeric code, and a staleness flag, all set by
 * the constructors.
 */
package app.jalvedor.jobs.base

abstract class JobResource<T> {

    enum class Status {
        ERROR, LOADING, DATA, MAINTENANCE, NO_CONNECTION
    }

    var status: Status
        private set
    val data: T?
    private var stale: Boolean
    /**
     * -1 unless the code constructor is used; data is set only through the data constructor.
     */
    val code: Int

    val isStale: Boolean
        get() = stale

    val isLoading: Boolean
        get() = status == Status.LOADING

    constructor(isStale: Boolean, status: Status, data: T?) {
        stale = isStale
        this.status = status
        this.data = data
        code = -1
    }

    constructor(isStale: Boolean, status: Status, code: Int) {
        stale = isStale
        this.status = status
        data = null
        this.code = code
    }

    constructor(isStale: Boolean, status: Status) {
        stale = isStale
        this.status = status
        data = null
        code = -1
    }
}
