/*
 * Builds an analytics event from an action, a label and named dimensions, then flattens them into
 * a string map in toParams.
 */
package app.text.event

class AnalyticsEvent(val action: String,
                     label: String? = null) {

    constructor(action: String,
                label: String,
                customDimensions: MutableList<Dimension>) : this(action, label) {
        // Keeps the caller's list itself, so later addDimension calls also change that list.
        dimensions = customDimensions
    }

    class Dimension(val dimension: String,
                    val value: String)

    val label: String = label ?: ""

    var dimensions: MutableList<Dimension> = mutableListOf()
        private set

    fun addDimensions(dimensions: List<Dimension>): Boolean =
        this.dimensions.addAll(dimensions)

    fun addDimension(dimension: String, value: String?) {
        dimensions.add(
                Dimension(
                        dimension = dimension,
                        value = if (value == null || value == "null") "unknown" else value
                ))
    }

    fun toParams(): Map<String, String> =
        HashMap<String, String>().apply {
            this["eventLabel"] = label
            this["eventAction"] = action

            // Dimensions are written after the label and action, so a dimension named "eventLabel"
            // or a repeated name overwrites the earlier value.
            for (dimension in dimensions)
                this[dimension.dimension] = dimension.value
        }
}
