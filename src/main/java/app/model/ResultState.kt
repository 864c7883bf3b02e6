/*
 * Models an API call's outcome as idle, success with data, an error, an error with a numeric code,
 * or maintenance.
 */
package app.model

//api process status
sealed class ResultState<out T> {
    /**
     * Every state except Success is typed with Nothing, so with out T it fits any ResultState<T>.
     */
    object Idle : ResultState<Nothing>()
    data class Success<out T>(val data: T) : ResultState<T>()
    data class Error(val errorMsgCode: String? = null,val errorMsg: String? = null,val throwable: Throwable? = null) : ResultState<Nothing>()
    data class ApiCallError(val code: Int? = null,val errorMsg: String? = null) : ResultState<Nothing>()

    data class Maintenance(val errorMsg: String = "") : ResultState<Nothing>()

}
