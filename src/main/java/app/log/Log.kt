package app.log

/**
 * Access point for [Logger], which provides the ability to declare where and when the log call
 * is made.
 */
object Log {

    /**
     * The active logger for the app.
     */
    private var logger: Logger? = null

    /**
     * Sets the active logger for the app.
     */
    fun plant(logger: Logger) {
        // Each install replaces the previous logger. Until one is installed, every method here
        // does nothing and returns null, because each call goes through logger?. After that, each
        // method returns whatever the installed logger returns. A null tag is passed on unchanged.
        this.logger = logger
    }

    /**
     * Logs verbose output on the given [Logger] instance.
     *
     * @param message the message
     * @param tag (optional) specifies custom tag, null means default is used
     */
    fun verbose(message: String, tag: String? = null) =
        logger?.logVerbose(message, tag)

    /**
     * See [verbose].
     */
    fun verboseThrowable(throwable: Throwable, tag: String? = null) =
        logger?.logFatalThrowable(throwable, tag)

    /**
     * Logs information with verbose level.
     *
     * @param varargs the arguments for the message, each passed on as its own format argument
     * @param tag (optional) specifies custom tag, null means default is used
     */
    fun verboseWithArgs(message: String, vararg varargs: Any, tag: String? = null) =
        logger?.logVerboseWithArgs(message, *varargs, tag = tag)

    /**
     * Logs information on the given [Logger] instance.
     *
     * @param message the message
     * @param tag (optional) specifies custom tag, null means default is used
     */
    fun debug(message: String, tag: String? = null) =
        logger?.logDebug(message, tag)

    /**
     * Logs information on the given [Logger] instance.
     *
     * @param message the message
     * @param varargs the arguments for the message, each passed on as its own format argument
     * @param tag (optional) specifies custom tag, null means default is used
     */
    fun debugWithArgs(message: String, vararg varargs: Any, tag: String? = null) =
        logger?.logDebugWithArgs(message, *varargs, tag = tag)

    /**
     * Logs information on the given [Logger] instance.
     *
     * @param message the message
     * @param tag (optional) specifies custom tag, null means default is used
     */
    fun info(message: String, tag: String? = null) =
        logger?.logInfo(message, tag)

    /**
     * Logs information on the given [Logger] instance.
     *
     * @param message the message
     * @param varargs the arguments for the message, each passed on as its own format argument
     * @param tag (optional) specifies custom tag, null means default is used
     */
    fun infoWithArgs(message: String, vararg varargs: Any, tag: String? = null) =
        logger?.logInfoWithArgs(message, *varargs, tag = tag)

    /**
     * Logs information on the given [Logger] instance.
     *
     * @param message the message
     * @param tag (optional) specifies custom tag, null means default is used
     */
    fun warn(message: String, tag: String? = null) =
        logger?.logWarn(message, tag)

    /**
     * Logs a throwable with warning level.
     *
     * @param tag (optional) specifies custom tag, null means default is used
     */
    fun warnThrowable(throwable: Throwable, tag: String? = null) =
        logger?.logWarnThrowable(throwable, tag)

    /**
     * Logs a throwable and a message with warning level.
     *
     * @param varargs the arguments for the message, each passed on as its own format argument
     * @param tag (optional) specifies custom tag, null means default is used
     */
    fun warnThrowableWithArgs(throwable: Throwable, message: String, vararg varargs: Any, tag: String? = null) =
        logger?.logWarnWithArgs(throwable, message, *varargs, tag = tag)

    /**
     * Logs information with error level.
     *
     * @param throwable a certain exception or error instance
     * @param tag (optional) specifies custom tag, null means default is used
     */
    fun errorThrowable(throwable: Throwable, tag: String? = null) =
        logger?.logError(throwable, tag)

    /**
     * Logs information with error level.
     *
     * @see [errorThrowable]
     */
    fun errorThrowableWithArgs(throwable: Throwable, message: String, vararg varargs: Any, tag: String? = null) =
        logger?.logErrorWithArgs(throwable, message, *varargs, tag = tag)
}
