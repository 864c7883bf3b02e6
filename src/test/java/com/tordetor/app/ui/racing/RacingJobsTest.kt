package com.tordetor.app.ui.racing

import android.view.View
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.bet.model.SportSection
import com.tordetor.app.R
import com.tordetor.app.common.TordetorApplication
import com.tordetor.app.ui.common.DatePickerView
import com.tordetor.app.ui.main.MainActivity
import host.HostShadowApplication
import host.StartApp
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The racing jobs, each from the start: past onboarding, horse racing or greyhounds picked in the drawer, or home. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TordetorApplication::class, shadows = [HostShadowApplication::class], qualifiers = "w411dp-h2000dp")
class RacingJobsTest {

    private fun open(activity: MainActivity, section: SportSection): MainActivity {
        activity.navigationView!!.menu.performIdentifierAction(section.id, 0)
        StartApp.settle()
        return activity
    }

    private fun open(section: SportSection) = open(StartApp.launchPastOnboarding("") as MainActivity, section)

    private fun screen(activity: MainActivity) = StartApp.screen(activity.findViewById(R.id.fragment_container))

    /** Opens the horse racing meetings and taps the race off at this time. */
    private fun openRace(time: String): MainActivity {
        val activity = open(SportSection.HORSE_RACING)
        StartApp.tap(activity, time)
        return activity
    }

    /** The view of the racing tab at this position. */
    private fun racesTab(activity: MainActivity, tab: Int): View {
        val container = (activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as NavHostFragment)
            .childFragmentManager.fragments.first() as RacingContainerFragment
        return container.pagerAdapter!!.getItem(tab).requireView()
    }

    /** Picks the day after the selected one in the date bar of the racing tab at this position; its view. */
    private fun nextDay(activity: MainActivity, tab: Int): View {
        val races = racesTab(activity, tab)
        val picker = races.findViewById<DatePickerView>(R.id.meetingsRaceDatePicker)
        races.findViewById<RecyclerView>(R.id.ok)!!.findViewHolderForAdapterPosition(picker!!.selectedPosition + 1)!!.itemView.performClick()
        StartApp.settle()
        return races
    }

    @Test
    fun meetingsAndRacesByDateForHorsesAndGreyhounds() {
        val activity = open(SportSection.HORSE_RACING)
        val today = screen(activity)
        // UK & Ireland today: Ascot's past race with its placings, then the races to come by time
        assertTrue(today, today.contains("13:25\nAscot (GB)\n1st\nSwift Foot - 7/4\n2nd\nBlue Moon - 2/1\n"))
        assertTrue(today, today.contains("Going: Good to Soft 1m4f\n15:10\nLeopardstown (IE)\n"))
        assertTrue(today, !today.contains("Longchamp"))

        // UK & Ireland, the next day: no races; International, the next day: Longchamp
        val ukTomorrow = StartApp.screen(nextDay(activity, 0))
        assertTrue(ukTomorrow, ukTomorrow.contains("No races for this day\n") && !ukTomorrow.contains("Ascot"))
        val tomorrow = StartApp.screen(nextDay(activity, 2))
        assertTrue(tomorrow, tomorrow.contains("16:05\nLongchamp (FR)\n"))

        val dogs = screen(open(activity, SportSection.GREYHOUNDS))
        assertTrue(dogs, dogs.contains("19:00\nRomford (GB)\nGrade: A3 Distance: 400m\n"))
        // greyhounds, the next day: that day's races load, none on the stand-in's data
        val dogsTomorrow = StartApp.screen(nextDay(activity, 0))
        assertTrue(dogsTomorrow, dogsTomorrow.contains("No races for this day\n") && !dogsTomorrow.contains("Romford"))
    }

    @Test
    fun aMeetingTappedInTheListByTrackShowsItsOwnRaces() {
        val activity = open(SportSection.HORSE_RACING)
        val races = racesTab(activity, 0)
        races.findViewById<View>(R.id.meetingsRaceFilterTypeButton).performClick()
        races.findViewById<View>(R.id.filterByTrackOption).performClick()
        StartApp.settle()
        // Leopardstown has one race, as many as the header's id: the meeting still opens on its own race
        StartApp.tap(activity, "Leopardstown")
        val meetings = StartApp.screen(races)
        assertTrue(meetings, meetings.contains("Schedule by track\nAscot\nLeopardstown\n15:10\n(Grade 1) (4yo+)\n2m\n15:10 Leopardstown\n"))
    }

    @Test
    fun nextOffOnHome() {
        val home = StartApp.screen(StartApp.launchSignedIn("").window.decorView)
        val next = home.substringAfter("Next horse races\n")
        assertTrue(home, next.startsWith("14:00\n"))
        assertTrue(home, next.contains("\n14:35\n") && next.contains("\n15:10\nLeopardstown (IE)\n"))
    }

    @Test
    fun raceCardShowsTheRunnersWithBestOddsAndForm() {
        val activity = openRace("14:00")
        val card = screen(activity)
        assertTrue(card, card.contains("3 runners\n"))
        // number, stall, name, jockey, form, age, weight, the best of the bookmakers' prices and how it moved
        assertTrue(card, card.contains("1. (4) Golden Arrow\nJ: A. Rider\n1-21\n4\n9-0\n7/2\nSTEAMER:\n5.6%\n5/1\n2. (1) Silver Storm\n"))
        assertTrue(card, card.contains("3. (2) Quiet River\nJ: C. Rider\n4-43\n4\n8-12\n6/1\n"))
        // the form tab names each runner's trainer
        StartApp.tap(activity, "Form")
        val form = screen(activity)
        assertTrue(form, form.contains("9-0\nJ. Trainer\n"))

        val dogs = open(activity, SportSection.GREYHOUNDS)
        StartApp.tap(dogs, "19:00")
        val dogCard = screen(dogs)
        assertTrue(dogCard, dogCard.contains("3 runners\nBest odds\nFast Freddie\n2/1\nLucky Lass\n10/3\nNight Runner\n4/1\n"))
    }

    @Test
    fun raceCardSortedByPrice() {
        val activity = openRace("14:00")
        StartApp.tap(activity, "14:35")
        // the first tap puts the shortest price first, the second the longest; the non-runner stays last
        StartApp.tap(activity, "Price")
        val shortestFirst = screen(activity)
        assertTrue(shortestFirst, shortestFirst.contains("Price\n1. (3) Northern Light\n") && shortestFirst.contains("\n11/4\nLate Show\n"))
        StartApp.tap(activity, "Price")
        val longestFirst = screen(activity)
        assertTrue(longestFirst, longestFirst.contains("Price\n2. (5) Red Admiral\n") && longestFirst.contains("\n9/4\nDRIFTER:\n2.6%\n2/1\nLate Show\n"))
    }

    @Test
    fun raceDetailsShowTheRaceAndTheMeetingsOtherRaces() {
        val activity = openRace("14:00")
        val details = screen(activity)
        // the meeting's other races as tabs, then the race's name, class and age, and its field
        assertTrue(details, details.startsWith("13:25\n14:35\n14:00 Ascot (Class 1) (3yo+)\n"))
        assertTrue(details, details.contains("\n3 runners\n"))
    }

    @Test
    fun resultsOfARaceRun() {
        val activity = openRace("13:25")
        val results = StartApp.screen(activity.window.decorView)
        assertTrue(results, results.startsWith("Ascot results\n"))
        assertTrue(results, results.contains("1\n(1) Swift Foot\nJ: E. Rider\nSP 7/4\nWon\n2\n(2) Blue Moon\nJ: F. Rider\nSP 2/1\nPlaced\n"))
    }

    @Test
    fun anotherRaceOfTheMeetingShowsItsOwnRunners() {
        val activity = openRace("14:00")
        StartApp.tap(activity, "14:35")
        val card = screen(activity)
        assertTrue(card, card.contains("1. (3) Northern Light\n") && !card.contains("Golden Arrow"))
    }

    @Test
    fun aRunnerAddedToTheBetSlip() {
        val activity = openRace("14:00")
        StartApp.tap(activity, "7/2")
        val slip = StartApp.screen(activity.window.decorView)
        assertTrue(slip, slip.contains("Win, Golden Arrow"))
    }

    @Test
    fun marketReportsOfThePriceMovers() {
        val activity = openRace("14:00")
        StartApp.tap(activity, "STEAMER:")
        val reports = StartApp.screen(activity.window.decorView)
        // the runner, its race, its price before and now; the price now adds it to the bet slip
        assertTrue(reports, reports.contains("Golden Arrow\n14:00\n5/1\n7/2\n"))
        StartApp.tap(activity, "7/2")
        val slip = StartApp.screen(activity.window.decorView)
        assertTrue(slip, slip.contains("Win, Golden Arrow"))
    }

    @Test
    fun raceCardTips() {
        val activity = openRace("14:00")
        StartApp.tap(activity, "Tips")
        val tips = screen(activity)
        // the tipster's tip with its points and price, then the predicted placings and the verdict
        assertTrue(tips, tips.contains("Ray Form\n") && tips.contains("Golden Arrow\nWin\n1 point\n7/2\n"))
        assertTrue(tips, tips.contains("Our predictions\nBest odds\nGolden Arrow\n7/2\nSilver Storm\n5/1\nQuiet River\n6/1\nVerdict\nGolden Arrow can follow up.\n"))
    }
}
