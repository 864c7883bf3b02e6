package com.tordetor.data.request

/**
 * Ids sit one level down, under filters.categoryGroupIds.
 */
class CategoryGroupRequest(val filters: CategoryGroupFilters) {
    constructor(categoryGroupIds: List<Long>) : this(CategoryGroupFilters(categoryGroupIds))

    /** Container for category group filter ids. */
    class CategoryGroupFilters(val categoryGroupIds: List<Long>)
}
