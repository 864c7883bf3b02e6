package app.log

import android.os.Build
import java.util.regex.Pattern

/**
 * The `Logger` interface provides an abstraction layer for the actual log calls.
 */
interface Logger {

    fun logVerbose(message: String, tag: String?)

    fun logFatalThrowable(throwable: Throwable, tag: String?)

    fun logDebug(message: String, tag: String?)

    fun logDebugWithArgs(message: String, vararg args: Any?, tag: String?)

    fun logInfo(message: String, tag: String?)

    fun logInfoWithArgs(message: String, vararg args: Any?, tag: String?)

    fun logWarn(message: String, tag: String?)

    fun logWarnThrowable(throwable: Throwable, tag: String?)

    fun logVerboseWithArgs(message: String, vararg args: Any?, tag: String?)

    fun logError(throwable: Throwable, tag: String?)

    fun logErrorWithArgs(throwable: Throwable, message: String, vararg args: Any?, tag: String?)

    fun logWarnWithArgs(throwable: Throwable, message: String, vararg args: Any?, tag: String?)

    /**
     * Determines the tag for [Logger].
     *
     * Provides tag with the "enclosing" class name and no anonymous class suffixes.
     */
    fun tag(): String {
        // A fresh Throwable captures the current call stack, so the caller's frame can be read
        // without an exception being thrown.
        val callpoint = Throwable().stackTrace

        // The fixed index 6 assumes a set number of frames between the log call site and here.
        // Adding or removing a wrapper layer changes which class names the tag. On a short stack
        // the tag falls back to the implementing class's own simple name.
        if (callpoint.size <= 6) return javaClass.simpleName

        // Frame of the code that made the log call.
        val stackTraceElement = callpoint[6]

        var className = stackTraceElement.className
        val matcher = pattern.matcher(className)

        // This drops trailing anonymous or lambda suffixes, so "app.Foo$1$2" becomes "app.Foo".
        // Named nested classes such as "Outer$Inner" keep their suffix.
        if (matcher.find()) {
            className = matcher.replaceAll("")
        }

        // Start of the simple class name.
        val pos = className.lastIndexOf('.') + 1

        // Retrieve the "cutted" string.
        var tag = className.substring(pos)

        // Shorten the tag length, if it is longer than 23 characters.
        // This is the maximum for the tag length below Android 7.0 (Nougat).
        if (tag.length > 23 && Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
            tag = tag.substring(0, 23)

        return tag
    }

    companion object {

        /**
         * The pattern is compiled once and shared. It matches one or more "$<digits>" groups at
         * the end of the name.
         */
        val pattern: Pattern =
                Pattern.compile("(\\$\\d+)+$")
    }
}
