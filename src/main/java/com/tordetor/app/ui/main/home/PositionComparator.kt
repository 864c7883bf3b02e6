/*
 * Orders football groups by ascending start date through compareValues, which places a null date
 * first; HomePresenter sorts top-football groups with it.
 */
package com.tordetor.app.ui.main.home

import com.tordetor.app.ui.views.football.items.FootballGroupOfThree

class PositionComparator : Comparator<FootballGroupOfThree> {
    override fun compare(o1: FootballGroupOfThree, o2: FootballGroupOfThree): Int {
        val startDate1 = o1.startDate
        val startDate2 = o2.startDate
        return compareValues(startDate1, startDate2)
    }
}
