/*
 * Lists the three phases a ViewState can be in.
 */
package com.tordetor.app.ui.common

enum class ViewStateType {

    LOADING, COMPLETED, ERROR

}
