/*
 * Feeds raw bodies to ViewState.fromMessage and checks which error it builds. A JSON body with a
 * code becomes an ApiErrorException carrying that code and message. Other text stays a plain
 * error.
 */
package com.tordetor.app.ui.common

import com.tordetor.data.error.ApiErrorException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The error states the screens show: an API error body is told apart from plain text. */
class ViewStateTest {

    @Test
    fun anApiErrorBodyBecomesAnApiErrorWithItsCode() {
        // Code 450 and the message come from this body; isErrorCode450 and message are read back
        // from it.
        val state = ViewState.fromMessage("""{"code":450,"message":"Session expired"}""")
        assertEquals(ViewStateType.ERROR, state.type)
        val error = state.error as ApiErrorException
        assertTrue(error.isErrorCode450())
        assertEquals("Session expired", error.message)
    }

    @Test
    fun plainTextAndEmptyBodiesStayPlainErrors() {
        val text = ViewState.fromMessage("Service unavailable")
        assertEquals("Service unavailable", text.error!!.message)
        assertTrue(text.error !is ApiErrorException)
        // An empty JSON object carries no code, and it too must stay a plain error.
        assertTrue(ViewState.fromMessage("{}").error !is ApiErrorException)
    }
}
