package com.tordetor.app.ui.common

/** The state of a loaded resource, as the screens observe it: the same wrapper as [ViewState]. */
typealias ResourceState = ViewState
