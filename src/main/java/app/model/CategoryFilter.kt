/*
 * Holds the ids of category groups and categories. Because they are sets, duplicate ids collapse.
 */
package app.model

class CategoryFilter(
    val categoryGroupIds: Set<Long>,
    val categoryIds: Set<Long>,
)
