package com.tordetor.app.ui.common

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.tordetor.data.error.ApiErrorException
import com.tordetor.data.error.MaintenanceException
import com.tordetor.data.error.NetworkException

/**
 * Generic wrapper class that is used to send state to the views.
 */
class ViewState(val type: ViewStateType, val data: Any? = null, val error: Throwable? = null) {

    /** Set by a screen that has already shown this state, so it is not shown again. */
    var handled: Boolean = false

    /**
     * This is true for states built by networkError().
     */
    val isNetworkError: Boolean
        get() = error is MaintenanceException

    /**
     * This is true for states built by serverError().
     */
    val isServerError: Boolean
        get() = error is NetworkException

    companion object Factory {

        /** The callers also reach this factory as ViewState.factory, UiStateFactory and Factory2. */
        val factory: Factory get() = this
        val UiStateFactory: Factory get() = this
        val Factory2: Factory get() = this

        /** A finished state with nothing to show, or with the given data. */
        fun empty(data: Any? = null): ViewState = ViewState(ViewStateType.COMPLETED, data)

        /** The backend is down for maintenance: the state that [networkError] builds. */
        fun maintenance(): ViewState = networkError()

        fun loadingState(): ViewState = loading()

        /** A finished state with nothing to show: no data and no error. */
        fun idle(): ViewState = completed()

        /** An error state from the message, as [fromMessage] builds it. */
        fun error(msg: String?): ViewState = fromMessage(msg)

        fun failure(msg: String?): ViewState = fromMessage(msg)

        /**
         * Success shares COMPLETED with completed() and differs only by carrying data.
         */
        fun <T> success(data: T): ViewState {
            return ViewState(ViewStateType.COMPLETED, data)
        }

        fun loading(): ViewState {
            return ViewState(ViewStateType.LOADING)
        }

        fun completed(): ViewState {
            return ViewState(ViewStateType.COMPLETED)
        }

        fun fromMessage(msg: String? = null, error: Throwable? = null): ViewState {
            // An explicit error wins, and msg is then ignored.
            if (error != null) {
                return ViewState(ViewStateType.ERROR, null, error)
            }

            var e: Exception? = null

            // Only non-blank text is parsed as an API error.
            if (msg != null && !msg.isBlank()) {
                try {
                    val apiError = Gson().fromJson(msg, ApiError::class.java)
                    // An API error is used only when it has a code or a non-blank message.
                    if (apiError.code != null || !apiError.message.isNullOrBlank()) {
                        e = ApiErrorException(apiError.code, apiError.message)
                    }
                } catch (ignored: JsonSyntaxException) {
                    // Thrown if message is not an API error
                }
            }

            // When nothing usable is parsed, the text is kept as a plain Exception. A null msg
            // gives an Exception with a null message.
            return ViewState(ViewStateType.ERROR, null, e ?: Exception(msg))
        }

        fun networkError(): ViewState {
            return ViewState(ViewStateType.ERROR, null, MaintenanceException())
        }

        fun serverError(): ViewState {
            return ViewState(ViewStateType.ERROR, null, NetworkException())
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ViewState

        if (type != other.type) return false
        if (data != other.data) return false
        // Errors compare by class and message rather than identity, so two states built from the
        // same text are equal.
        if (error?.javaClass != other.error?.javaClass) return false
        if (error?.message != other.error?.message) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + (data?.hashCode() ?: 0)
        result = 31 * result + (error?.let { 31 * it.javaClass.hashCode() + (it.message?.hashCode() ?: 0) } ?: 0)
        return result
    }

    override fun toString(): String {
        return "ViewState(type=$type, data=$data, error=$error)"
    }

}
