/*
 * Drives the tipsters list adapter directly under Robolectric, with no RecyclerView around it. Two
 * tipsters parsed from JSON are handed to the adapter, one row holder is created, and that holder
 * is bound to each position in turn. Because the same holder is rebound, the second bind has to
 * overwrite or hide whatever the first bind set. A click lambda passed to the adapter records the
 * id of each tipster it is given.
 */
package com.tordetor.app.ui.tipsandtrends.tipsters

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import app.image.loader.ImageLoader
import app.model.Tipster
import com.google.gson.Gson
import com.tordetor.app.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

/** The tipsters list shows each tipster's name, speciality and live tips, and a tap opens that tipster. */
@RunWith(RobolectricTestRunner::class)
class TipstersListTest {

    /**
     * Every call on this dynamic proxy does nothing and returns null, so binding a row loads no
     * image.
     */
    private val images = Proxy.newProxyInstance(ImageLoader::class.java.classLoader, arrayOf(ImageLoader::class.java)) { _, _, _ -> null } as ImageLoader

    /**
     * Gson fills the Tipster from JSON, so no constructor is needed; profitAndLoss is always empty
     * here, and sport defaults to empty.
     */
    private fun tipster(id: Long, name: String, tips: Int, sport: String = "") = Gson().fromJson(
        """{"id":$id,"name":"$name","specialitySport":"$sport","profitAndLoss":"","numOfActiveTips":$tips,"verified":false,"imgUrl":""}""",
        Tipster::class.java
    )

    @Test
    fun rowsShowTheTipsterAndATapOpensIt() {
        val opened = mutableListOf<Long>()
        // The lambda appends the id of the tipster it receives, so the list shows exactly which
        // taps reached it.
        val adapter = TipstersAdapter(images) { opened += it.id }
        adapter.updateTipsters(listOf(tipster(1, "Ann", 1, "Football"), tipster(2, "Bob", 3)))
        assertEquals(2, adapter.itemCount)

        val parent = FrameLayout(RuntimeEnvironment.getApplication())
        val holder = adapter.onCreateViewHolder(parent, 0)
        adapter.onBindViewHolder(holder, 0)
        val row = holder.itemView
        assertEquals("Ann", row.findViewById<TextView>(R.id.nameView).text.toString())
        assertEquals("Speciality: Football", row.findViewById<TextView>(R.id.sportTextView).text.toString())
        assertEquals("1 active tip", row.findViewById<TextView>(R.id.activeTips).text.toString())
        // No profit figure: the line is hidden.
        assertEquals(View.GONE, row.findViewById<View>(R.id.profitLossTextView).visibility)

        // Rebinding the same row to Bob, who has no sport and 3 tips, shows the speciality line
        // hidden and the plural wording.
        adapter.onBindViewHolder(holder, 1)
        assertEquals(View.GONE, row.findViewById<View>(R.id.sportTextView).visibility)
        assertEquals("3 active tips", row.findViewById<TextView>(R.id.activeTips).text.toString())

        // The tap goes to the tipsterCard view and reports the tipster bound last, so only Bob's
        // id 2 is recorded.
        row.findViewById<View>(R.id.tipsterCard).performClick()
        assertEquals(listOf(2L), opened)
    }
}
