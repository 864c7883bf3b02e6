/*
 * A RecyclerView adapter that shows a two-part checklist: big-league rows first, then country
 * rows, both read by index from the Leagues value passed to setItems. Ticks are kept in two lists,
 * selectedCards and selectedCountries. setItems seeds them from the listener's current selection,
 * and getSelection wraps them into a SelectedLeague. Each row's checked-change listener edits one
 * list and sets selectAll, and its click listener then reports hasAnySelection and selectAll to
 * the listener. While one list is non-empty, rows of the other kind are bound with their tick
 * hidden and no checked-change listener, which keeps the two kinds of selection apart.
 */
package com.tordetor.app.ui.views.events

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.image.loader.ImageLoader
import app.league.model.Leagues
import app.model.SelectedLeague
import app.model.sport.coupon.card.Country
import app.model.sport.coupon.card.EventCard
import com.tordetor.app.R
import com.tordetor.app.common.view.hide
import com.tordetor.app.common.view.show
import com.tordetor.app.ui.views.football.FilterListener

/**
 * imageService loads logos and flags. listener may be null, in which case selection is still
 * tracked here but nothing is reported.
 */
class LeaguesFilterAdapter(private val imageService: ImageLoader, private val listener: FilterListener?) : RecyclerView.Adapter<LeaguesFilterAdapter.LeagueViewHolder>() {
     /**
      * Stays null until setItems, and rows bound before then show no data.
      */
     private var items: Leagues? = null
     /**
      * Together with countryCount this splits adapter positions: below bigLeagueCount is a
      * big-league row, the rest are countries offset by it. For example, 3 big leagues and 5
      * countries give 8 rows, and position 4 is country index 1.
      */
     private var bigLeagueCount: Int = 0
     private var countryCount: Int = 0
     /**
      * Written by the checked-change listeners and read by the click listener right after. It is
      * true only when that toggle took a list from empty to one item or from one item to empty.
      */
     private var selectAll: Boolean = false
    private val selectedCountries = ArrayList<Country>()
    private val selectedCards = ArrayList<EventCard>()
    private fun hasAnySelection() = selectedCards.isNotEmpty() || selectedCountries.isNotEmpty()
    override fun getItemCount(): Int {
        return bigLeagueCount + countryCount
    }
    /**
     * Reports selectAll as true and rebinds every row, so ticks hidden by the old selection show
     * again.
     */
    fun clearSelection() {
        selectedCards.clear()
        selectedCountries.clear()
        listener?.onSelectionChanged(hasAnySelection(), true)
        notifyDataSetChanged()
    }

    /**
     * Built from the two lists as they stand at the moment of each call.
     */
    fun getSelection() = SelectedLeague(selectedCountries, selectedCards)
    override fun onBindViewHolder(holder: LeagueViewHolder, position: Int) {
        val imageView = holder.imageView
        // The old listener is detached before the checked state is reset and restored below, so
        // rebinding does not run the selection logic.
        holder.checkBox?.setOnCheckedChangeListener(null)
        holder.checkBox?.isChecked = false
        holder.separatorView?.visibility = View.VISIBLE
        // A position at or past bigLeagueCount falls through to the country branch.
        if (bigLeagueCount > 0 && position < bigLeagueCount) {
            // This is true only when no country is selected. Big-league rows are
            // dimmed and their tick hidden while any country is picked, so cards and countries are
            // never selected together.
            val noCountrySelected = selectedCountries.isEmpty()
            holder.checkBox?.apply {
                alpha = if (noCountrySelected) 1F else 0.5F
                visibility = if (noCountrySelected) View.VISIBLE else View.GONE
                isEnabled = true
            }
            imageView?.alpha = if (noCountrySelected) 1F else 0.5F
            holder.titleText?.alpha = if (noCountrySelected) 1F else 0.5F
            val bigLeagueData = items?.bigLeagues?.get(position)
            // Matched by cardId rather than by object, so cards restored from listener.selection
            // in setItems still show as ticked.
            holder.checkBox?.isChecked = selectedCards.map { it.cardId }.contains(bigLeagueData?.cardId)

            holder.titleText?.text = bigLeagueData?.cardName
            // A logo URL wins. Without one, the image is hidden and the country's flag name is
            // looked up as a mipmap resource, and if no such resource exists the image stays
            // hidden.
            bigLeagueData?.logoURL?.let { url ->
                imageView?.let {
                    imageService.loadUrl(url, it)
                    it.show()
                }
            } ?: imageView?.run {
                hide()
                bigLeagueData?.country?.flag?.let {
                    val id = imageView.context.resources.getIdentifier(it, "mipmap", imageView.context.packageName)
                    // getIdentifier returns 0 when no resource has that name.
                    if (id > 0) {
                        imageService.load(id, this)
                        show()
                    }
                }
            }
            // Only the first row carries the section header.
            holder.headerText?.visibility = if (position != 0) View.GONE else View.VISIBLE
            holder.headerText?.setText(R.string.top_events)
            // The last big-league row drops its separator where the country section begins.
            if (position == bigLeagueCount - 1) {
                holder.separatorView?.visibility = View.GONE
            }

            // Without this branch a reused holder keeps no checked-change listener, so a hidden
            // tick cannot change selectedCards.
            if (noCountrySelected) {
                holder.checkBox?.setOnCheckedChangeListener { _, isChecked ->
                    selectAll = false
                    // layoutPosition is read when the tick changes, not captured at bind time,
                    // because the holder may since have been rebound to another row.
                    val jx = holder.layoutPosition
                    if (jx >= 0 && jx >= 0 && this.bigLeagueCount > jx) {
                        this.items?.bigLeagues?.get(jx)?.let { item ->
                            val cardId = item.cardId
                            val inList = selectedCards.map { it.cardId }.indexOf(cardId)
                            if (isChecked && inList < 0) {
                                // An empty list gaining its first card sets selectAll to true.
                                // Going from two cards to three leaves it false.
                                if (selectedCards.isEmpty()) {
                                    selectAll = true
                                }
                                selectedCards.add(item)
                            } else if (!isChecked && inList >= 0 && inList < selectedCards.size) {
                                selectedCards.removeAt(inList)
                                // Removing the last card also sets selectAll, so the listener
                                // learns the selection became empty.
                                if (selectedCards.isEmpty()) {
                                    selectAll = true
                                }
                            }
                        }
                    }
                }

                // CompoundButton toggles its state, which runs the checked-change listener, before
                // calling the click listener, so selectAll here is the value just set.
                holder.checkBox?.setOnClickListener {
                    listener?.onSelectionChanged(hasAnySelection(), selectAll)
                }
            }
        } else if (countryCount > 0 && position < bigLeagueCount + countryCount) {
            val noCardSelected = selectedCards.isEmpty()
            // With 3 big leagues, adapter position 3 is country index 0, which gets the
            // all-leagues header.
            val countryPosition = position - bigLeagueCount
            val item = items?.countries?.get(countryPosition)
            holder.checkBox?.isChecked = selectedCountries.map { it.countryId }.contains(item?.countryId)
            holder.checkBox?.apply {
                // A country tick is usable only when it has subevents and no card is selected.
                // isEnabled follows from the alpha that was just set.
                alpha = if (item?.hasSubevents == true && noCardSelected) 1F else 0.5F
                isEnabled = alpha == 1F
                visibility = if (noCardSelected) View.VISIBLE else View.GONE
            }
            val alpha = if (item?.hasSubevents == true && noCardSelected) 1F else 0.5F
            imageView?.alpha = alpha
            holder.titleText?.alpha = alpha
            if (countryPosition == 0) {
                holder.headerText?.apply {
                    visibility = View.VISIBLE
                    setText(R.string.football_all_leagues)
                    requestLayout()
                }
            } else {
                holder.headerText?.visibility = View.GONE
            }
            // A null or unknown flag name gives 0, and the launcher icon is shown instead.
            val id = holder.itemView.context.resources.getIdentifier(item?.flag, "mipmap"
                , holder.itemView.context.packageName)
            imageView?.let {
                imageService.load(if (id > 0) id else R.mipmap.ic_launcher, it)
                it.show()
            }
            holder.titleText?.text = item?.countryDisplayName

            if (noCardSelected) {
                holder.checkBox?.setOnCheckedChangeListener { _, isChecked ->
                    selectAll = false
                    val layoutPosition = holder.layoutPosition
                    // The adapter position is turned back into a country index with the same
                    // offset as at bind time.
                    val countryIndex = layoutPosition - this.bigLeagueCount
                    if (countryIndex >= 0 && countryIndex >= 0 && this.countryCount > countryIndex) {
                        this.items?.countries?.get(countryIndex)?.let {item ->
                            val countryId = item.countryId
                            val inList = selectedCountries.map { it.countryId }.indexOf(countryId)
                            if (isChecked && inList < 0) {
                                // The same rule as for cards: selectAll turns true on the first
                                // country added or the last one removed.
                                if (selectedCountries.isEmpty()) {
                                    selectAll = true
                                }
                                selectedCountries.add(item)
                            } else if (!isChecked && inList >= 0 && inList < selectedCountries.size) {
                                selectedCountries.removeAt(inList)
                                if (selectedCountries.isEmpty()) {
                                    selectAll = true
                                }
                            }
                        }
                    }
                }

                holder.checkBox?.setOnClickListener {
                    listener?.onSelectionChanged(hasAnySelection(), selectAll)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LeagueViewHolder {
        val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.fragment_leagues_item, parent, false)

        return LeagueViewHolder(v)
    }

    /**
     * Replaces the data and recounts the rows. Any local ticks are dropped in favour of
     * listener.selection, which stays empty when the listener is null.
     */
    fun setItems(items: Leagues) {
        this.items = items
        bigLeagueCount = items.bigLeagues?.size ?: 0
        countryCount = items.countries?.size ?: 0

        selectedCards.clear()
        listener?.selection?.cards?.let { selectedCards.addAll(it) }

        selectedCountries.clear()
        listener?.selection?.countries?.let { selectedCountries.addAll(it) }

        // The restored selection is reported with selectAll set to true before the rows are
        // rebound.
        listener?.onSelectionChanged(hasAnySelection(), true)

        notifyDataSetChanged()
    }



    /**
     * Each view may be null if fragment_leagues_item lacks that id, so every use in
     * onBindViewHolder goes through a safe call.
     */
    inner class LeagueViewHolder(private val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val checkBox: CheckBox? = rootView.findViewById(R.id.leagues_filter_tick)
        val separatorView: View? = rootView.findViewById(R.id.separatorView)
        val headerText: TextView? = rootView.findViewById(R.id.header_text)
        val imageView: ImageView? = rootView.findViewById(R.id.image_view)
        val titleText: TextView? = rootView.findViewById(R.id.title_text)
    }
}
