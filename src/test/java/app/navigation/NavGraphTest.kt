/*
 * Inflates nav_graph in a real activity through a NavigatorProvider holding graph, fragment and
 * dialog navigators, then checks the graph against generated code and other resources: every
 * matching action id in R resolves to a node, the generated global directions reach the golf
 * fragment with their arguments, and home is the start with every bottom-menu item present as a
 * node. The graph is rebuilt before each test.
 */
package app.navigation

import android.view.Menu
import android.view.MenuInflater
import androidx.appcompat.view.menu.MenuBuilder
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavGraph
import androidx.navigation.NavGraphNavigator
import androidx.navigation.NavInflater
import androidx.navigation.NavigatorProvider
import androidx.navigation.fragment.DialogFragmentNavigator
import androidx.navigation.fragment.FragmentNavigator
import app.navigation.actions.GlobalNavDirections
import com.tordetor.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The navigation graph that activity_main hosts: its actions, destinations and the bottom bar. */
@RunWith(RobolectricTestRunner::class)
class NavGraphTest {

    private lateinit var activity: FragmentActivity
    private lateinit var graph: NavGraph

    @Before
    fun inflateGraph() {
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // NavInflater fails on any destination whose navigator type is not added to this provider.
        val provider = NavigatorProvider()
        provider.addNavigator(NavGraphNavigator(provider))
        // The third argument is the container id FragmentNavigator would place fragments in; these
        // tests only inflate and read the graph and never navigate.
        provider.addNavigator(FragmentNavigator(activity, activity.supportFragmentManager, 1))
        provider.addNavigator(DialogFragmentNavigator(activity, activity.supportFragmentManager))
        graph = NavInflater(activity, provider).inflate(R.xml.nav_graph)
    }

    @Test
    fun everyActionLeadsToADestinationOfTheGraph() {
        // Reads action ids from R by reflection: names starting with action_ and containing
        // "ragment", which matches both Fragment and fragment. The size check fails if the filter
        // matches 60 or fewer.
        val actionIds = R.id::class.java.fields.filter { it.name.startsWith("action_") && it.name.contains("ragment") }
        assertTrue(actionIds.size > 60)
        for (field in actionIds) {
            // Each field's name is the assertion message, so a failure names the action that did
            // not resolve or whose destination is missing.
            val action = graph.getAction(field.getInt(null))
            assertNotNull(field.name, action)
            assertNotNull(field.name, graph.findNode(action!!.destinationId))
        }
    }

    @Test
    fun directionsCarryTheirArgumentsToTheirDestination() {
        val directions = GlobalNavDirections.actionGlobalGolfFragment(cardId = 7L, marketId = 9L)
        val destination = graph.findNode(graph.getAction(directions.actionId)!!.destinationId)!!
        assertEquals(R.id.golf_fragment, destination.id)
        assertEquals(7L, directions.arguments.getLong("cardId"))
        assertEquals(9L, directions.arguments.getLong("marketId"))
    }

    @Test
    fun homeStartsTheGraphAndEachBottomTabIsADestinationThatShowsTheBar() {
        // The loop below also requires every bottom-menu tab except jalvedor_fragment to be
        // tracked by FragmentFilter; jalvedor_fragment is checked separately to be untracked.
        assertEquals(R.id.home_fragment, graph.startDestination)
        val menu: Menu = MenuBuilder(activity)
        MenuInflater(activity).inflate(R.menu.bottom_navigation_menu, menu)
        for (index in 0 until menu.size()) {
            val itemId = menu.getItem(index).itemId
            assertNotNull(menu.getItem(index).title.toString(), graph.findNode(itemId))
            if (itemId != R.id.jalvedor_fragment) assertTrue(FragmentFilter.isTrackedFragment(itemId))
        }
        assertFalse(FragmentFilter.isTrackedFragment(R.id.jalvedor_fragment))
    }
}
