/*
 * Anything shown with a text label and an accompanying integer count.
 */
package app.data.repository

interface Labeled {
    val label: String
    val count: Int
}
