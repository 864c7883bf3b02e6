package app.navigation.actions

import com.tordetor.app.R

/** The app's view ids, under the name the views' code reads them by. */
typealias ViewIds = R.id
