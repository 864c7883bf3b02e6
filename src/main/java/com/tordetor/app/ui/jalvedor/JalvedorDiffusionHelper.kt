package com.tordetor.app.ui.jalvedor

import android.view.ViewGroup
import android.widget.TextView
import app.bets.odds.OddsFormatter
import app.log.Log
import app.model.Odd
import app.model.OddsFormat
import app.util.collection.containsSameElementsIgnoringFrequencyAndDuplicateElements
import com.tordetor.app.ui.jalvedor.bet.JalvedorViewModel
import com.tordetor.app.ui.jalvedor.bet.JalvedorBookies
import com.tordetor.app.ui.views.adapters.jalvedor.JalvedorBookieItemViewHolder
import com.tordetor.app.ui.views.adapters.jalvedor.JalvedorListener
import com.tordetor.app.ui.views.text.AnimatedButtonText
import java.math.BigDecimal
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Helper for processing jalvedor diffusion updates on the main thread.
 * Collects view update instructions for later application.
 */
interface JalvedorDiffusionHelper {

    /**
     * Holds the last odds shown for one jalvedor entry. It is kept in a TextView's tag so the next
     * diffusion update can compare against it.
     */
    class TaggedOdds(val identifier: String, val decimalOdds: BigDecimal?, val fractionalOdds: String?): Any()

    class ViewUpdate(
        val referenceView: TextView,
        val viewToAnimate: AnimatedButtonText,
        val newText: String,
        val scrollDirection: AnimatedButtonText.ScrollDirection,
    )

        /**
         * Checks if a diffusion update requires a visual animation and returns it as a [ViewUpdate] object.
         * Returns null if no change detected
         */
        private fun createViewUpdate(
            textViews: List<TextView>,
            oddsKey: String,
            newOdds: Odd,
            listViewRootView: ViewGroup?,
            markDirtyUseCase: () -> String,
            oddsFormat: OddsFormat?
        ): ViewUpdate? {
            // 1. Create TAGGED OBJECT to get the old odd's value (stored in holder to detect scroll's direction &  prevent double update)

            // Find the view that corresponds to this odds key
            val targetView = textViews.find { (it.tag as? TaggedOdds)?.identifier == oddsKey } ?: return null
            /**
             * Both the old decimal and fractional values are read from this tag, and only one is
             * used, chosen by oddsFormat.
             */
            val taggedOdds = targetView.tag as? TaggedOdds ?: return null

            // Compare old vs new odds
            val updatedDecimalOdds = newOdds.decimal
            /**
             * Missing fractional odds become blank, and blank on either side means no animation in
             * the FRACTIONAL branch.
             */
            val updatedFractionalOdds = newOdds.oddsFractional ?: ""
            val oldFractionalOdds = taggedOdds.fractionalOdds ?: ""
            val oldDecimalOdds = taggedOdds.decimalOdds

            /**
             * The direction is computed lazily, only once an animation is actually built.
             */
            val isNewValueHigherThanOldValue: () -> Boolean
            when (oddsFormat) {
                // Check if odds value actually changed
                OddsFormat.DECIMAL -> {
                    // A missing value on either side gives no animation, as does equal odds.
                    if (oldDecimalOdds == null || updatedDecimalOdds == null || oldDecimalOdds.compareTo(updatedDecimalOdds) == 0)
                        return null  // No change
                    else
                        isNewValueHigherThanOldValue = { updatedDecimalOdds > oldDecimalOdds }
                }

                OddsFormat.FRACTIONAL -> {
                    if (updatedFractionalOdds.isBlank() || oldFractionalOdds.isBlank() || updatedFractionalOdds == oldFractionalOdds)
                        return null  // No change
                    else {
                        // Fractional strings are converted to decimals for ordering, because
                        // comparing the strings themselves would not rank the odds correctly.
                        val updated = OddsFormatter.getDecimalFromFractional(updatedFractionalOdds)
                        val old = OddsFormatter.getDecimalFromFractional(oldFractionalOdds)
                        // If a fraction cannot be converted, the update is dropped rather than
                        // animated in a guessed direction.
                        if (updated == null || old == null) return null
                        else isNewValueHigherThanOldValue = { updated > old }
                    }
                }

                // Other odds formats are not animated.
                else -> return null
            }

            // 2. Action if listvView exists: create an AnimatedButtonText object and return it in a ViewUpdate object.
            listViewRootView?.let { rootListView ->
                try {
                    // The view to animate is a separate view in the list, tagged with the plain
                    // oddsKey. If it is not found, the stored odds stay unchanged, so a later
                    // update still compares against the older value.
                    val targetAnimatedButtonText = rootListView.findViewWithTag<AnimatedButtonText>(oddsKey)
                    targetAnimatedButtonText?.let {
                        //Then, we reassign the current values to the tagged object for the future comparison (as the current value will be the old one in the future comparison!)
                        targetView.tag = TaggedOdds(taggedOdds.identifier, updatedDecimalOdds, updatedFractionalOdds)
                        // Return the animation update
                        return ViewUpdate(
                            referenceView = targetView,
                            viewToAnimate = targetAnimatedButtonText,
                            newText =  markDirtyUseCase(),
                            scrollDirection = if (isNewValueHigherThanOldValue()) AnimatedButtonText.ScrollDirection.HIGHER_VALUE
                                              else AnimatedButtonText.ScrollDirection.LOWER_VALUE
                        )
                    }
                } catch (e: Exception) {
                    // Any failure here is logged and drops this one update. The remaining bookies
                    // are still processed.
                    Log.errorThrowable(e)
                }
            }
            return null
        }

        /**
         * Process jalvedor diffusion updates on the main thread, where the views are read and tagged.
         * Returns a list of animation update instructions.
         */
        suspend fun getListOfViewsToUpdate(
            betsList: List<JalvedorViewModel>?,
            textViews: List<TextView>,
            jalvedorListView: JalvedorListener,
            rootView: ViewGroup?
        ): List<ViewUpdate> = withContext(Dispatchers.Main) {
            // Only instructions are collected here. Applying them to the views happens elsewhere.
            val viewUpdates = mutableListOf<ViewUpdate>()

            betsList?.forEach { bookie ->
                bookie.singleSelection?.let { selection ->
                    selection.odds?.let { odds ->
                        // Check if this single bet has updated odds
                        val oddsKey = JalvedorBookieItemViewHolder.accaCode(bookie.bookieCode)

                        // For single bets, we always use decimal format
                        if (odds.decimal == null) return@forEach  // Skip this bookie if no new odds value

                        // Singles are always compared as DECIMAL, whatever the bookie's
                        // oddsFormat. The text lambda runs only if an animation is produced.
                        createViewUpdate(textViews,
                                         oddsKey,
                                         odds,
                                         rootView,
                                         { JalvedorBookieItemViewHolder.getBetDetailsText(bookie) },
                                         OddsFormat.DECIMAL)?.let { viewUpdates.add(it) }
                    }
                }

                // Returning from forEach skips to the next bookie when it has no bet lines.
                bookie.betLines.let { lines ->
                    if ( lines.isEmpty() ) return@forEach
                    lines.forEach { line ->
                        // Generate unique key for this bet line
                        val oddsKey = JalvedorBookieItemViewHolder.categoryCode(bookie.bookieCode, line.betId)

                        // Find the corresponding odds for this bet line
                        val oddsFound = bookie.findOddsByBetId(line.betId)

                        // Bet lines with no matching odds in this bookie are skipped.
                        oddsFound?.let { odds ->
                            createViewUpdate(textViews,
                                             oddsKey,
                                             odds,
                                             rootView,
                                             { JalvedorBookieItemViewHolder.getBetIdentifierText(bookie.bookieCode,
                                                                                                          line,
                                                                                                          jalvedorListView) },
                                             bookie.oddsFormat)?.let { viewUpdates.add(it) }
                        }
                    }
                }

            }



            viewUpdates
        }

    /**
     * Updates the existing JalvedorBookies in memory by re-sorting its bookies when needed.
     * Runs on a background dispatcher.
     * @param newVM New JalvedorBookies from diffusion
     */
        suspend fun updateViewModel(currentViewModel: JalvedorBookies?, newVM: JalvedorBookies?) : Boolean = withContext(Dispatchers.Default) {
            var needsUpdate = false
            // Update bookie fields
            newVM?.let {
                // Re-sorting applies when the bookie codes match, either the promoted or the
                // full list of bookie codes against the current model.
                val needsSorting = it.promotedBookies.map { it.bookieCode }.containsSameElementsIgnoringFrequencyAndDuplicateElements(currentViewModel?.promotedBookies?.map { it.bookieCode }) ||
                        it.bookies.map { it.bookieCode }.containsSameElementsIgnoringFrequencyAndDuplicateElements(currentViewModel?.bookies?.map { it.bookieCode })
                if (needsSorting) {
                    // If currentViewModel is null nothing is sorted, yet true is still returned.
                    currentViewModel?.sortByOrder(it.promotedBookies, it.bookies)
                    needsUpdate = true
                }
            }
            // Always false when newVM is null.
            needsUpdate
        }
}
