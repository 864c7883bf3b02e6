/*
 * Error type that the promoted offer screen answers with a message and by leaving the screen.
 */
package com.tordetor.app.ui.offers.promoted

class NoOfferAvailableException : Throwable()
