package com.tordetor.app.ui.common

/** The error body the API sends: a numeric code and a message, either of which may be absent. */
class ApiError(val code: Int? = null, val message: String? = null)
