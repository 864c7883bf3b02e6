package com.tordetor.app.common.view

import com.tordetor.data.error.ApiErrorException

object ErrorUtils {

    /**
     * True for an error the backend answered with its own code, which callers then read from the
     * ApiErrorException.
     */
    fun isApiError(error: Throwable): Boolean = error is ApiErrorException
}
