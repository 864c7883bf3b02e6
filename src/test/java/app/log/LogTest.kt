/*
 * Plants Timber's DebugTree and TimberLogger behind Log before each test, clears Robolectric's
 * captured logcat, and uproots all trees afterwards so no test sees another's output. Each test
 * logs through Log and compares the captured priority, tag and message of every line; the tag is
 * the calling class's simple name unless one is passed.
 */
package app.log

import app.logging.TimberLogger
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import timber.log.Timber

/** Log lines reach logcat through Log and TimberLogger, tagged with the calling class. */
@RunWith(RobolectricTestRunner::class)
class LogTest {

    /**
     * Lines reach ShadowLog only once Log has TimberLogger and Timber has a tree; clearing after
     * planting starts every test from an empty capture.
     */
    @Before
    fun plant() {
        Timber.plant(Timber.DebugTree())
        Log.plant(TimberLogger)
        ShadowLog.clear()
    }

    @After
    fun uproot() = Timber.uprootAll()

    private fun lines() = ShadowLog.getLogs().map { Triple(it.type, it.tag, it.msg) }

    @Test
    fun eachLevelReachesLogcatAtItsPriorityUnderTheCallersTag() {
        Log.verbose("v")
        Log.debug("d")
        Log.info("i")
        Log.warn("w")
        Log.info("custom", tag = "Mine")

        assertEquals(
            listOf(
                Triple(android.util.Log.VERBOSE, "LogTest", "v"),
                Triple(android.util.Log.DEBUG, "LogTest", "d"),
                Triple(android.util.Log.INFO, "LogTest", "i"),
                Triple(android.util.Log.WARN, "LogTest", "w"),
                Triple(android.util.Log.INFO, "Mine", "custom")
            ),
            lines()
        )
    }

    @Test
    fun withArgsFormatsEachArgumentIntoTheMessage() {
        // The arguments fill the format in order, %s then %d, giving the message checked below.
        Log.debugWithArgs("%s scored %d", "Kane", 2)
        Log.verboseWithArgs("%s", "quiet")

        assertEquals(
            listOf(
                Triple(android.util.Log.DEBUG, "LogTest", "Kane scored 2"),
                Triple(android.util.Log.VERBOSE, "LogTest", "quiet")
            ),
            lines()
        )
    }

    @Test
    fun aFatalThrowableIsLoggedAtAssertPriority() {
        // Exactly one line is expected: the throwable is logged at ASSERT priority, and its
        // message starts with the exception's class name followed by its message.
        Log.verboseThrowable(IllegalStateException("boom"))

        val line = ShadowLog.getLogs().single()
        assertEquals(android.util.Log.ASSERT, line.type)
        assertEquals("LogTest", line.tag)
        assertTrue(line.msg.startsWith("java.lang.IllegalStateException: boom"))
    }
}
