package com.tordetor.app.ui.jalvedor.bet

import app.jalvedor.accumulator.JalvedorError

/**
 * Collects jalvedor errors. getErrors returns the backing list, not a copy.
 */
open class BetErrorList {

    private val errors = mutableListOf<JalvedorError>()

    open fun addErrors(errors: List<JalvedorError>) {
        this.errors.addAll(errors)
    }

    fun getBetBlockingErrors(): List<JalvedorError> {
        return getErrors().filter { JalvedorError.isBetBlockingError(it.code) }
    }

    fun getErrors(): List<JalvedorError> {
        return errors
    }

    /** The errors that block the bet; they are shown before any other. */
    val primaryErrors: List<JalvedorError>
        get() = getBetBlockingErrors()

    /** The errors that leave the bet usable. */
    val secondaryErrors: List<JalvedorError>
        get() = getErrors().filterNot { JalvedorError.isBetBlockingError(it.code) }

    fun hasBetBlockingErrors(): Boolean {
        return getBetBlockingErrors().isNotEmpty()
    }

    /**
     * Removes only the first error for this bet; any others for the same bet remain.
     */
    fun removeErrorForBet(betIdentifier: String) {
        errors.firstOrNull { it.betIdentifier == betIdentifier }?.let {
            errors.remove(it)
        }
    }
}
