package com.tordetor.data.request

/** Body for fetching countries and leagues (date range and coupon filter). */
class CountriesLeaguesRequest(private val startDate: String, private val couponId: Long, private val endDate: String) {
    
    /**
     * couponId is numeric but printed inside quotes like the dates.
     */
    override fun toString(): String {
        return "CountriesAndLeaguesRequest{" +
                "startDate='" + startDate + '\'' +
                ", couponId='" + couponId + '\'' +
                ", endDate='" + endDate + '\'' +
                '}'
    }
}
