/*
 * Pairs each racing sub-category key with a tab index; UNKNOWN has no key and shares tab 0 with
 * UKIRL.
 */
package app.bet.model

enum class RacingSubCategory(val subCategory: String?, val tab: Int) {
    UKIRL("ukirl", 0),
    ANTEPOST("antepost", 1),
    INTERNATIONAL("international", 2),
    UNKNOWN(null, 0);

}
