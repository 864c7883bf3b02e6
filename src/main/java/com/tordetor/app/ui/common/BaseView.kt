package com.tordetor.app.ui.common

interface BaseView {
    /**
     * Shows a loading spinner or progress bar
     */
    fun showProgress()

    fun onLoginRequired()
    /**
     * Hides a loading spinner or progress bar
     */
    fun hideProgress()

    /**
     * Reset navigation
     */
    fun resetNavigation()

    fun onNavigateBack()

    fun onRequestRetry()

    /**
     * Set progress dialog message
     *
     * @param messageId Int messageId
     */
    fun setProgressMessage(messageId:Int)

    /**
     * Implementations look errorId up as a string resource, so it must name one.
     */
    fun showError(errorId: Int)

    fun onCompleted()

    fun onNoContent()

    }
