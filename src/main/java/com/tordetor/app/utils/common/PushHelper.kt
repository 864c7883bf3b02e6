package com.tordetor.app.utils.common

import ie.nordavex.extremepush.PushConnector

open class PushHelper {
    /**
     * Calls o() on the shared PushConnector before reading v(). The method is open so a subclass
     * can supply its own id.
     */
    open fun getPushId(): Int {
        PushConnector.mPushConnector.o()
        return PushConnector.mPushConnector.v()
    }
}
