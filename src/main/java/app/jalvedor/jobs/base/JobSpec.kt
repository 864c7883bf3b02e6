/*
 * Holds a job's priority and its tags, ignoring null tags.
 */
package app.jalvedor.jobs.base

class JobSpec(val priority: Int) {

    val tags = HashSet<String>()

    fun addTag(tag: String?) {
        if (tag != null) {
            tags.add(tag)
        }
    }

    fun setFlag(requireNetwork: Boolean) {

    }
}
