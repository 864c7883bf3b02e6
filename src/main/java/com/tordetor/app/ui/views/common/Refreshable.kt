/*
 * Lets a screen be asked to refresh its content.
 */
package com.tordetor.app.ui.views.common

interface Refreshable {

    fun onRefresh()
}
