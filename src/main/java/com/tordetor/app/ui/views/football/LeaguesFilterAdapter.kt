/*
 * Shows one scrolling list of top competitions followed by countries, each row with a tick box,
 * and tracks which event cards and countries the user has ticked. setLeagues loads the data and
 * fills both selections from the listener's stored selection. Binding picks the row kind by
 * position: the first bigLeagueCount positions map to bigLeagues and the rest to countries. The
 * two selections exclude each other on screen, since ticked countries hide the top-competition
 * ticks and ticked cards hide the country ticks. Each toggle first updates the selection lists and
 * resetPending, and then the click handler reports hasAnySelection and resetPending to the
 * listener.
 */
package com.tordetor.app.ui.views.football

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.image.loader.ImageLoader
import app.league.model.Leagues
import app.model.SelectedLeague
import app.model.sport.coupon.card.Country
import app.model.sport.coupon.card.EventCard
import com.tordetor.app.R

class LeaguesFilterAdapter(
    private val imageService: ImageLoader,
    private val filterListener: FilterListener?
) : RecyclerView.Adapter<LeaguesFilterAdapter.LeagueViewHolder>() {

    /**
     * Holds the row's views. Each may be null, so every binding step reaches them through a safe
     * call.
     */
    inner class LeagueViewHolder(private val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val tickBox: CheckBox? = rootView.findViewById(R.id.leagues_filter_tick)
        val separatorView: View? = rootView.findViewById(R.id.separatorView)
        val headerText: TextView? = rootView.findViewById(R.id.header_text)
        val logoImage: ImageView? = rootView.findViewById(R.id.image_view)
        val titleText: TextView? = rootView.findViewById(R.id.title_text)

    }

    /**
     * Data shown by the list. It stays null until setLeagues runs, and until then every row lookup
     * yields null.
     */
    private var leagues: Leagues? = null
    /**
     * Row counts cached by setLeagues. Positions 0 to bigLeagueCount-1 are top competitions, and
     * the next countryCount positions are countries.
     */
    private var bigLeagueCount = 0
    private var countryCount = 0
    /**
     * Selections are compared by countryId and cardId rather than object identity, so a restored
     * copy of an item still shows as ticked.
     */
    private val selectedCountries = mutableListOf<Country>()
    private val selectedCards = mutableListOf<EventCard>()
    /**
     * True when the latest toggle moved a selection list between empty and non-empty. It is
     * reported with the click that follows.
     */
    private var resetPending = false

    private val hasAnySelection: Boolean
        get() = selectedCards.isNotEmpty() || selectedCountries.isNotEmpty()

    override fun getItemCount(): Int = bigLeagueCount + countryCount

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LeagueViewHolder {
        val viewItem = LayoutInflater.from(parent.context).inflate(R.layout.fragment_leagues_item, parent, false)
        return LeagueViewHolder(viewItem)
    }

    /**
     * Empties both selections, tells the listener with resetPending forced to true, and rebinds
     * every row so all ticks clear and hidden ticks reappear.
     */
    fun clearSelection() {
        selectedCards.clear()
        selectedCountries.clear()
        filterListener?.onSelectionChanged(hasSelection = hasAnySelection, resetPending = true)
        notifyDataSetChanged()
    }

    fun currentSelection(): SelectedLeague = SelectedLeague(selectedCountries, selectedCards)

    override fun onBindViewHolder(holder: LeagueViewHolder, position: Int) {
        // The listener is removed before isChecked is reset. This stops a recycled holder's old
        // listener from firing and changing the selection while the row is rebound.
        holder.tickBox?.setOnCheckedChangeListener(null)
        holder.tickBox?.isChecked = false
        holder.separatorView?.setVisibility(View.VISIBLE)
        // Top-competition row. With bigLeagueCount 3, positions 0 to 2 land here and return early.
        if (bigLeagueCount > 0 && position < bigLeagueCount) {
            // Cards can be ticked only while no country is ticked. Otherwise the tick is hidden
            // and the row is dimmed to half alpha.
            val isTopCompetitionsEnabled = selectedCountries.isEmpty()
            val alphaValue = if (isTopCompetitionsEnabled) 1f else 0.5f

            holder.tickBox?.alpha = alphaValue
            holder.tickBox?.visibility = if (isTopCompetitionsEnabled) View.VISIBLE else View.GONE
            holder.tickBox?.isEnabled = true
            holder.logoImage?.alpha = alphaValue
            holder.titleText?.alpha = alphaValue

            val eventCard = this.leagues?.bigLeagues?.get(position)
            holder.tickBox?.isChecked = selectedCards
                .map { it.cardId }.contains(eventCard?.cardId)
            holder.titleText?.text = eventCard?.cardName
            holder.logoImage?.let { imageService.loadUrl(eventCard?.logoURL, it) }

            // The section header shows on the first top row only, and the last top row drops its
            // separator before the countries header.
            holder.headerText?.visibility = if (position == 0) View.VISIBLE else View.GONE
            holder.headerText?.setText(R.string.football_top_competitions)
            if (position == bigLeagueCount - 1) {
                holder.separatorView?.setVisibility(View.GONE)
            }

            // Listeners are attached only when ticking is allowed, so a hidden tick keeps the null
            // listener set above.
            if (isTopCompetitionsEnabled) {
                holder.tickBox?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                        resetPending = false
                        // layoutPosition is read when the event fires because the holder may now
                        // show a different row than when it was bound. The range check drops
                        // positions outside the top block.
                        val currentPosition = holder.layoutPosition
                        val eventCard = if (currentPosition in 0 until bigLeagueCount) {
                            leagues?.bigLeagues?.get(currentPosition)
                        } else {
                            null
                        }

                        if (eventCard != null) {
                            // Example: with no cards selected, ticking A sets resetPending to true
                            // and adds A. Ticking B then leaves it false. Unticking both makes the
                            // second removal set it to true again.
                            val selectedIndex = selectedCards.map { it.cardId }.indexOf(eventCard.cardId)
                            when {
                                isChecked && selectedIndex < 0 -> {
                                    if (selectedCards.isEmpty()) {
                                        resetPending = true
                                    }
                                    selectedCards.add(eventCard)
                                }
                                !isChecked && selectedIndex >= 0 && selectedIndex < selectedCards.size -> {
                                    selectedCards.removeAt(selectedIndex)
                                    if (selectedCards.isEmpty()) {
                                        resetPending = true
                                    }
                                }
                            }
                        }
                    }
                })
                // CompoundButton toggles its checked state before it runs the click listener, so
                // the report here sees the selection already updated by the listener above.
                holder.tickBox?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        filterListener?.onSelectionChanged(hasSelection = hasAnySelection, resetPending = resetPending)
                    }
                })
            }
            return
        }
        // Country row. The index into countries is the position minus bigLeagueCount, so with 3
        // top rows, position 5 maps to countries[2].
        if (countryCount > 0 && position < bigLeagueCount + countryCount) {
            val isEnabled = selectedCards.isEmpty()
            val resultPosition = position - bigLeagueCount
            val country = leagues?.countries?.get(resultPosition)
            holder.tickBox?.isChecked = selectedCountries
                .map { it.countryId }.contains(country?.countryId)

            // A country tick is usable only when the country has subevents and no card is ticked.
            // isEnabled follows alpha being exactly 1.
            val hasSubevents = country?.hasSubevents == true
            val alphaCategory = if (hasSubevents && isEnabled) 1f else 0.5f
            
            holder.tickBox?.alpha = alphaCategory
            holder.tickBox?.isEnabled = (alphaCategory == 1f)

            holder.tickBox?.visibility = if (isEnabled) View.VISIBLE else View.GONE
            holder.logoImage?.alpha = alphaCategory
            holder.titleText?.alpha = alphaCategory

            // Only the first country row shows the all-leagues header.
            when (resultPosition) {
                0 -> {
                    holder.headerText?.visibility = View.VISIBLE
                    holder.headerText?.setText(R.string.football_all_leagues)
                    holder.headerText?.requestLayout()
                }
                else -> {
                    holder.headerText?.visibility = View.GONE
                }
            }

            val context = holder.itemView.context
            // getIdentifier returns 0 when no mipmap matches the flag name, and in that case the
            // launcher icon is loaded instead.
            val mDrawableLogo: Int = context.resources.getIdentifier(country?.flag, "mipmap", context.packageName)

            holder.logoImage?.let { imageService.load(if (mDrawableLogo > 0) mDrawableLogo else R.mipmap.ic_launcher, it) }
            holder.titleText?.text = country?.countryDisplayName

            if (isEnabled) {
                holder.tickBox?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                        resetPending = false
                        val currentPosition = holder.layoutPosition
                        val resultPosition = currentPosition - bigLeagueCount
                        // Positions are recomputed at event time, as for cards. Out-of-range
                        // positions and missing countries are ignored.
                        if (resultPosition < 0 || countryCount <= resultPosition) return
                        val selectedCountry = leagues?.countries?.get(resultPosition) ?: return
                        val countryIndex = selectedCountries.map { it.countryId }.indexOf(selectedCountry.countryId)
                        when {
                            isChecked && countryIndex < 0 -> {
                                if (selectedCountries.isEmpty()) {
                                    resetPending = true
                                }
                                selectedCountries.add(selectedCountry)
                            }
                            !isChecked && countryIndex >= 0 && countryIndex < selectedCountries.size -> {
                                selectedCountries.removeAt(countryIndex)
                                if (selectedCountries.isEmpty()) {
                                    resetPending = true
                                }
                            }
                        }
                    }
                })
                holder.tickBox?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        filterListener?.onSelectionChanged(hasSelection = hasAnySelection, resetPending = resetPending)
                    }
                })
            }
        }
    }

    /**
     * Replaces the data, restores both selections from the listener's stored selection, reports it
     * with resetPending set to true and rebinds all rows. A missing list counts as zero rows.
     */
    fun setLeagues(items: Leagues) {
        leagues = items
        bigLeagueCount = items.bigLeagues?.count() ?: 0
        countryCount = items.countries?.count() ?: 0

        selectedCards.clear()
        filterListener?.selection?.cards?.let { cards ->
            selectedCards.addAll(cards)
        }

        selectedCountries.clear()
        filterListener?.selection?.countries?.let { countries ->
            selectedCountries.addAll(countries)
        }

        filterListener?.onSelectionChanged(hasSelection = hasAnySelection, resetPending = true)
        notifyDataSetChanged()
    }
}
