/*
 * Shows one flat list made of three sections in a fixed order: special event cards, then
 * big-league cards, then countries. onBindViewHolder maps a list position to a section and an
 * index using the stored section sizes. Each section shows its header only on its own first row.
 * Card taps go to eventListener, and taps on countries that have outrights go to countryListener.
 * setSpecials and setOutrightItems may be called in either order, and each one refreshes the whole
 * list.
 */
package com.tordetor.app.ui.views.football

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.model.EdgeCaseBanner
import app.league.model.Leagues
import app.model.sport.coupon.card.EventCard
import app.image.loader.ImageLoader
import app.util.collection.isNotNullOrEmpty
import com.tordetor.app.R
import com.tordetor.app.common.view.hide
import com.tordetor.app.common.view.show
import com.tordetor.app.ui.common.edgecasebanner.EdgeCaseBannerUiModel
import com.tordetor.app.ui.football.detail.markets.EdgeCaseBannerViewPointingBottom
import com.tordetor.app.ui.views.markets.CardClickListener
import com.tordetor.app.utils.common.ViewUtils

class OutrightsAdapter(private val imageService: ImageLoader,
                       private val countryListener: OutrightsCountryListener?,
                       private val eventListener: CardClickListener?,
                       private val redEdgeCasesBannerActionFunction: (List<String>) -> Unit = {},
) : RecyclerView.Adapter<OutrightsAdapter.OutrightsViewHolder>() {

    // Null until setOutrightItems is first called.
    private var outrightItems: Leagues? = null
    // Sizes of the big-league and country lists, cached by setOutrightItems and zero when a list
    // is null. getItemCount and the section ranges in onBindViewHolder rely on them matching
    // outrightItems.
    private var bigLeaguesCount = 0
    private var countriesCount = 0

    // The adapter's own copy of the special cards; setSpecials clears and refills it.
    private val specials = arrayListOf<EventCard>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OutrightsViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.fragment_outrights_item, parent, false)
        return OutrightsViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: OutrightsViewHolder, position: Int) {
        // Specials occupy positions 0 to specials.size - 1. Alpha is reset to full because a
        // recycled holder may have been dimmed by the country branch.
        if (position < specials.size) {
            with(holder) {
                arrowImage.alpha = 1.0f
                imageView.alpha = 1.0f
                titleText.alpha = 1.0f

                with(specials[position]) {
                    bindEdgeCaseBanner(redEdgeCaseBanner, edgeCaseBannerDomainModel)
                    holder.titleText.text = this.cardName
                    // These special cards get dedicated drawable icons
                    holder.imageView.show()
                    if (this.cardId == 8092380L) {
                        imageService.load(R.drawable.ic_manager, holder.imageView)
                    } else if (this.cardId == 6627377L) {
                        imageService.load(R.drawable.ic_transfer_icon, holder.imageView)
                    } else {
                        holder.imageView.hide()
                    }
                    // Converts 8dp to pixels for the current display and applies it as padding on
                    // all four sides of every special row, whether or not an icon is shown.
                    val imagePadding = ViewUtils.helpers.dpToPx(imageView.context, 8.0f).toInt()
                    imageView.setPadding(imagePadding, imagePadding, imagePadding, imagePadding)

                    holder.headerText.visibility = if (position == 0) View.VISIBLE else View.GONE
                    holder.headerText.setText(R.string.football_specials)

                    holder.itemView.setOnClickListener { eventListener?.onCardInfoClick(this) }
                }
            }
        } else if (bigLeaguesCount > 0 && position < bigLeaguesCount + specials.size) {
            // Example: with 2 specials, 3 big leagues and 5 countries, position 4 gives big-league
            // index 2.
            val pos = position - specials.size
            with(holder) {

                arrowImage.alpha = 1.0f
                imageView.alpha = 1.0f
                titleText.alpha = 1.0f

                val bigLeague = outrightItems?.bigLeagues?.get(pos)

                bindEdgeCaseBanner(redEdgeCaseBanner, bigLeague?.edgeCaseBannerDomainModel)
                bindLogo(bigLeague, holder)

                titleText.text = bigLeague?.cardName
                holder.headerText.visibility = if (pos == 0) View.VISIBLE else View.GONE
                holder.headerText.setText(R.string.football_top_competitions)

                // The listener is replaced on every bind. A null card makes the tap do nothing.
                holder.itemView.setOnClickListener {
                    if (bigLeague != null) {
                        eventListener?.onCardClick(bigLeague)
                    }
                }
            }
        } else if (countriesCount > 0 && position < bigLeaguesCount + countriesCount + specials.size) {
            // Continuing the example, position 6 gives 6 - 3 - 2 = country index 1.
            val pos: Int = position - bigLeaguesCount - specials.size
            with(holder) {
                val countryEntry = outrightItems?.countries?.get(pos)
                // Countries without outrights are dimmed to half opacity and also get no click
                // listener below.
                val alpha = when (countryEntry?.hasOutrights == true) {
                    true -> 1.0f
                    else -> 0.5f
                }
                arrowImage.alpha = alpha
                imageView.alpha = alpha
                titleText.alpha = alpha
                holder.headerText.visibility = if (pos == 0) View.VISIBLE else View.GONE
                holder.headerText.setText(R.string.football_all_leagues)

                val context = holder.itemView.context
                // getIdentifier returns 0 when no mipmap has that name, and in that case the
                // launcher icon is loaded instead.
                val flagId = context.resources.getIdentifier(countryEntry?.flag, "mipmap", context.packageName)

                holder.titleText.text = countryEntry?.countryDisplayName
                holder.imageView.show()
                imageService.load(
                    if (flagId > 0) flagId else R.mipmap.ic_launcher,
                    holder.imageView
                )

                // Setting a null listener removes any listener left on a recycled holder from an
                // earlier row.
                val clickListener =
                    if (countryEntry?.hasOutrights == true) {
                        View.OnClickListener {
                            // countryEntry is non-null here because hasOutrights == true was just
                            // checked.
                            countryEntry.let {
                                countryListener?.onCountryClicked(it.countryId, it.countryDisplayName)
                            }
                        }
                    } else {
                        null
                    }
                holder.itemView.setOnClickListener(clickListener)
            }
        }
    }

    override fun getItemCount(): Int {
        // Example: 2 specials, 3 big leagues and 5 countries give 10 rows.
        return bigLeaguesCount + countriesCount + specials.size
    }

    fun setOutrightItems(items: Leagues) {
        this.outrightItems = items
        // Counts are taken from the same Leagues object that onBindViewHolder indexes, which keeps
        // get(pos) within range.
        this.bigLeaguesCount = items.bigLeagues?.size ?: 0
        this.countriesCount = items.countries?.size ?: 0
        this.notifyDataSetChanged()
    }

    fun setSpecials(specials: List<EventCard>) {
        this.specials.clear()
        this.specials.addAll(specials)
        this.notifyDataSetChanged()
    }

    inner class OutrightsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val separatorView: View = itemView.findViewById(R.id.separatorView)
        val arrowImage: View = itemView.findViewById(R.id.arrow_image)
        val headerText: TextView = itemView.findViewById(R.id.header_text)
        val imageView: ImageView = itemView.findViewById(R.id.image_view)
        val titleText: TextView = itemView.findViewById(R.id.title_text)
        val redEdgeCaseBanner: EdgeCaseBannerViewPointingBottom =
            itemView.findViewById(R.id.red_tool_tip_banner)
    }

    fun getBigLeagueById(id: Long): EventCard? {
        // Specials are searched before big leagues, so a special card whose id matches a big
        // league's id is returned instead.
        return (specials + (outrightItems?.bigLeagues ?: listOf())).firstOrNull { it.cardId == id }
    }

    fun hasBigLeagues(): Boolean {
        return outrightItems != null && outrightItems?.bigLeagues.isNotNullOrEmpty()
    }

    // A card with no banner binds null, so the banner view is given a value on every bind.
    private fun bindEdgeCaseBanner(redEdgeCaseBanner: EdgeCaseBannerViewPointingBottom, banner: EdgeCaseBanner?) {
        banner?.let {
            redEdgeCaseBanner.bind(
                EdgeCaseBannerUiModel(
                    background = R.drawable.ic_red_tool_tip_left_bigger_margin,
                    codes = it.availableBookMakers,
                    function = redEdgeCasesBannerActionFunction
                )
            )
        } ?: redEdgeCaseBanner.bind(null)
    }

    // A logo URL takes priority. Otherwise the image is hidden and shown again only if the
    // country's flag names an existing mipmap, so the image stays hidden when neither source
    // exists.
    private fun bindLogo(bigLeague: EventCard?, holder: OutrightsViewHolder) {
        if (bigLeague?.logoURL != null) {
            imageService.loadUrl(bigLeague.logoURL, holder.imageView)
            holder.imageView.show()
        } else {
            holder.imageView.hide()
            bigLeague?.country?.flag?.let { flag ->
                val context = holder.imageView.context
                val flagId = context.resources.getIdentifier(flag, "mipmap", context.packageName)
                if (flagId > 0) {
                    imageService.load(flagId, holder.imageView)
                    holder.imageView.show()
                }
            }
        }
    }
}
