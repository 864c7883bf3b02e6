package app.jalvedor.accumulator

import app.util.collection.isNotNullOrEmpty

/**
 * The passed list is copied without its null entries, so later additions never touch the caller's
 * list; null starts empty.
 */
class JalvedorResponse(errors: List<JalvedorError?>?, val jalvedor: JalvedorPayload?) {
    val errors: MutableList<JalvedorError> = ArrayList()

    init {
        if (errors != null) {
            this.errors.addAll(errors.filterNotNull())
        }
    }

    fun addError(error: JalvedorError?) {
        if (error != null) {
            errors.add(error)
        }
    }

    fun addErrors(errors: List<JalvedorError>) {
        this.errors.addAll(errors)
    }

    fun hasJalvedorResponse(): Boolean {
        return jalvedor != null
    }

    fun hasErrors(): Boolean {
        return isNotNullOrEmpty(errors)
    }

}
