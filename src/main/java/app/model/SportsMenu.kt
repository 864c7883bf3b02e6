/*
 * orderedCategoryGroups is typed List<Any>, so its element types are not checked here.
 */
package app.model

class SportsMenu(val isActive: Boolean, val orderedCategoryGroups: List<Any>)
