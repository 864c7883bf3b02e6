package com.tordetor.app.utils.common

import ie.nordavex.extremepush.PushConnector

open class PushHelper {
    /**
     * Asks the shared PushConnector to refresh the inbox badge before reading it. The method is
     * open so a subclass can supply its own id.
     */
    open fun getPushId(): Int {
        PushConnector.mPushConnector.refreshInboxBadge()
        return PushConnector.mPushConnector.getInboxBadge()
    }
}
