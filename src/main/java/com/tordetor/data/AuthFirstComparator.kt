/*
 * Sorts authenticated bookmakers first: negated isAuth flags compare, and false orders before
 * true.
 */
package com.tordetor.data

import com.tordetor.domain.model.bookmaker.Bookmaker

class AuthFirstComparator<T> : Comparator<T> {
    override fun compare(left: T, right: T): Int {
        return compareValues(
            !(left as Bookmaker).isAuth,
            !(right as Bookmaker).isAuth
        )
    }
}
