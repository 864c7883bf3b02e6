/*
 * Binds a football row with three odds buttons for the home, draw and away bets of the row's
 * market. The parent holder does the shared event binding first. bindMatch then fills each button
 * from the market and hands all three inner buttons to BetButtonBinder with the current selection
 * and odds format. Last, it sets up the header from the row's group state. A button click selects
 * the bet through the selected-bets listener, then reports the card and subevent ids to the
 * adapter listener.
 */
package com.tordetor.app.ui.views.football.adapter.holders

import android.view.View
import android.widget.Button
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.R
import com.tordetor.app.common.view.gone
import com.tordetor.app.common.view.show
import app.image.loader.ImageLoader
import com.tordetor.app.ui.views.adapters.base.BetButtonBinder
import com.tordetor.app.ui.views.adapters.base.BetClickListener
import com.tordetor.app.ui.views.adapters.base.OddsButtonsProvider
import com.tordetor.app.ui.views.adapters.base.SelectedBetsListener
import com.tordetor.app.ui.views.football.FootballAdapterListener
import com.tordetor.app.ui.views.football.items.FootballGroupOfThree
import com.tordetor.app.ui.views.football.items.FootballSubeventItem
import com.tordetor.app.ui.views.text.AnimatedOddsButton
import com.tordetor.domain.model.response.tordetor.market.Bet

class FootballThreeWayViewHolder
constructor(
	itemView: View, imageService: ImageLoader,
	private val selectedBetsListener: SelectedBetsListener,
	private val footballAdapterListener: FootballAdapterListener,
	redEdgeCasesBannerActionFunction: (List<String>) -> Unit,
	isPreferredBookmakerFunction: (String) -> Boolean
) :
	FootballEventViewHolder(
		itemView,
		imageService,
		footballAdapterListener,
		redEdgeCasesBannerActionFunction,
		isPreferredBookmakerFunction
	) , OddsButtonsProvider {
	// Each button is looked up in the item view on every read rather than cached, so each access
	// costs a findViewById.
	override val leftButton: AnimatedOddsButton
		get() = itemView.findViewById(R.id.leftButton)
	override val rightButton: AnimatedOddsButton
		get() = itemView.findViewById(R.id.rightButton)
	override val centerButton: AnimatedOddsButton
		get() = itemView.findViewById(R.id.centerButton)

	// The item passed in must also be a FootballGroupOfThree, because bindHeader is reached
	// through a cast that throws otherwise.
	override fun bindMatch(viewModel: FootballSubeventItem, position: Int) {
		super.bindMatch(viewModel, position)

		// A null market yields null bets, and these are still passed to bindOddsButton for each
		// button.
		val homeBet = viewModel.market?.getHomeBet()
		bindOddsButton(leftButton, homeBet)
		val awayBet = viewModel.market?.getAwayBet()
		bindOddsButton(rightButton, awayBet)
		val drawBet = viewModel.market?.getDrawBet()
		bindOddsButton(centerButton, drawBet)

		// adapterPosition is NO_POSITION when the holder has no adapter position yet, and then the
		// position given to bindMatch is used instead.
		val bindPosition = if (adapterPosition != RecyclerView.NO_POSITION) adapterPosition else position
		BetButtonBinder.setupTripleButtons(
			button1 = leftButton.internalButton,
			button2 = centerButton.internalButton,
			button3 = rightButton.internalButton,
			position = bindPosition,
			market = viewModel.market,
			selectedIds = selectedBetsListener.marketTypeIds,
			oddsFormat = selectedBetsListener.marketSelection,
			betSelected = object :
				BetClickListener {
					// Passes null as the second argument of onBetMarketSelected, then tells the
					// adapter listener which card and subevent the click came from.
					override fun bindBetButton(bet: Bet, position: Int, clickedButton: Button) {
						selectedBetsListener.onBetMarketSelected(bet, null)
						footballAdapterListener.onSubeventBetClicked(viewModel.cardId, viewModel.subevent.subeventId)
					}
				},
			shouldIgnoreOddsPreference = viewModel.isInRunning,
			isPreferredBookmaker = preferredBookmakerCheck
		)

		bindHeader(viewModel as FootballGroupOfThree)
	}

	private fun hideDate() {
		val dateTextView = itemView.findViewById<AppCompatTextView>(R.id.date)
		dateTextView.gone()
	}

	// An enabled group shows the home/away/draw column layout and hides the header underline, and
	// a disabled group does the reverse. The status text is shown as the date only when it is
	// non-empty and the group is collapsed; otherwise the date view is hidden.
	private fun bindHeader(footballThreeWayHeader: FootballGroupOfThree) {
		if (footballThreeWayHeader.isEnabled) {
			val homeAwayDraw = itemView.findViewById<View>(R.id.home_away_draw_layout)
			homeAwayDraw.show()

			val headerUnderlineView = itemView.findViewById<View>(R.id.headerUnderlineView)
			headerUnderlineView.gone()
		} else {
			val homeAwayDraw = itemView.findViewById<View>(R.id.home_away_draw_layout)
			homeAwayDraw.gone()

			val headerUnderlineView = itemView.findViewById<View>(R.id.headerUnderlineView)
			headerUnderlineView.show()
		}

		val date = footballThreeWayHeader.groupStatusText
		if (!date.isNullOrEmpty() && !footballThreeWayHeader.isExpanded) {
			showDate(date)
		} else {
			hideDate()
		}
	}

	// Sets and shows the date view and also shows the header underline. So an enabled, collapsed
	// group with status text ends bindHeader with the underline visible.
	private fun showDate(date: String) {
		val dateTextView = itemView.findViewById<AppCompatTextView>(R.id.date)
		dateTextView.text = date
		val dateTextView2 = itemView.findViewById<AppCompatTextView>(R.id.date)
		dateTextView2.show()

		val headerUnderlineView = itemView.findViewById<View>(R.id.headerUnderlineView)
		headerUnderlineView.show()
	}
}
