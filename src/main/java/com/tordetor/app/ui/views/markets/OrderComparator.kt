/*
 * Sorts markets ascending by their order value, using compareValues.
 */
package com.tordetor.app.ui.views.markets

import com.tordetor.domain.model.response.tordetor.market.Market

class OrderComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T) = compareValues((o1 as Market).order, (o2 as Market).order)
}
