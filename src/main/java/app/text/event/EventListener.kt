/*
 * Callback contract where each onEvent call hands over one AnalyticsEvent.
 */
package app.text.event

interface EventListener {

    fun onEvent(event: AnalyticsEvent)
}
