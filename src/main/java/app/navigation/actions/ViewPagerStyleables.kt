package app.navigation.actions

import com.tordetor.app.R

/** The app's styleables, under the name the custom views read their attributes by. */
typealias ViewPagerStyleables = R.styleable
