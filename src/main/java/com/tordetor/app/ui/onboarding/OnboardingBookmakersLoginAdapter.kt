/*
 * Shows the onboarding bookmaker list in a RecyclerView with two row kinds: group headers and
 * bookmaker rows. submitBookmakers turns a Bookmakers value into a flat item list, with known
 * bookmakers under one header and the rest under another. It then updates the view either in full
 * or through BookmakerDiffCallback. ItemType links the pieces: its ordinal is the view type, and
 * it picks the layout and builds the matching view holder. Authenticated bookmaker rows show a
 * balance, other rows show login and sign-up actions, and taps go to BookmakerAdapterListener.
 */
package com.tordetor.app.ui.onboarding

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.R
import com.tordetor.app.common.view.gone
import com.tordetor.app.common.view.show
import com.tordetor.app.ui.views.text.AppBoldTextView
import com.tordetor.app.ui.views.text.AppMediumTextView
import com.tordetor.app.ui.views.text.AppRegularTextView
import com.tordetor.app.utils.common.AndroidResourceProvider
import com.tordetor.domain.model.bookmaker.Bookmaker
import com.tordetor.domain.model.bookmaker.Bookmakers
import app.image.loader.ImageLoader
import app.ui.accessibility.AccessibilityHelper
import app.util.collection.isNotNullOrEmpty

class OnboardingBookmakersLoginAdapter(
  private val resourceUtils: AndroidResourceProvider,
  private val imageService: ImageLoader,
  private val bookmakerAdapterListener: BookmakerAdapterListener
) :
  RecyclerView.Adapter<OnboardingBookmakersLoginAdapter.BaseViewHolder>() {

  /**
   * Replaced as a whole by submitBookmakers and read by position when finding view types and
   * binding rows.
   */
  private var items: List<ContentItem> = listOf()


  /**
   * These are inner classes, so they can only be created through an adapter instance, as
   * buildItems does.
   */
  abstract inner class ContentItem(val type: ItemType)
  inner class BookmakersHeaderContentItem(val title: String) : ContentItem(ItemType.HEADER)
  inner class BookmakerContentItem(val bookmaker: Bookmaker) : ContentItem(ItemType.BOOKMAKER)

  abstract class BaseViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
    abstract fun bind(item: ContentItem)
  }

  class HeaderViewHolder(view: View) : BaseViewHolder(view) {
    override fun bind(item: ContentItem) {
      with(view) {
        // This cast relies on getItemViewType having mapped the position to HEADER. A bookmaker
        // item here would throw.
        findViewById<AppMediumTextView>(R.id.headerTitle).text = (item as BookmakersHeaderContentItem).title
      }
    }
  }

  class BookmakerViewHolder(
    view: View,
    private val bookmakerAdapterListener: BookmakerAdapterListener,
    private val imageService: ImageLoader
  ) : BaseViewHolder(view) {
    override fun bind(item: ContentItem) {
      with(view) {
        val bookmaker = (item as BookmakerContentItem).bookmaker
        setBrandColor(bookmaker.brandColor, this)
        loadLogo(bookmaker.logoURL, findViewById<AppCompatImageView>(R.id.bookmakerLogo))
        // Both branches set the visibility of the balance, the login button and the account
        // action. A recycled row therefore never keeps views from the other state.
        when (bookmaker.isAuth) {
          true -> {
            // A null balance is shown as an empty string.
            showBalance(bookmaker.balance.orEmpty(), bookmaker.currencySign, this)
            showLoginButton(this)
            showAccountAction(this)
          }
          false -> {
            hideBalance(this)
            bindLoginButton(bookmaker, this)
            bindSignupButton(bookmaker, this)
          }
        }
      }
    }

    private fun loadLogo(logoUrl: String?, view: ImageView) {
      imageService.loadUrl(logoUrl, view)
    }

    /**
     * mutate() keeps the color change off drawable state shared with other rows. Color.parseColor
     * throws IllegalArgumentException on an unparseable string. A non-null background that is not
     * a GradientDrawable makes the cast throw.
     */
    private fun setBrandColor(brandColor: String, view: View) {
      (view.background?.mutate() as GradientDrawable?)?.setColor(Color.parseColor(brandColor))
    }

    private fun hideBalance(view: View) {
      view.findViewById<AppRegularTextView>(R.id.bookieBalance).gone()
    }

    /**
     * Hides the login button on authenticated rows.
     */
    private fun showLoginButton(view: View) {
      view.findViewById<AppBoldTextView>(R.id.loginButton).gone()
    }

    /**
     * Hides the account action on authenticated rows.
     */
    private fun showAccountAction(view: View) {
      view.findViewById<AppRegularTextView>(R.id.accountAction).gone()
    }

    private fun showBalance(balance: String, currencySign: String, view: View) {
      view.findViewById<AppRegularTextView>(R.id.bookieBalance)
        .apply {
          // The label string, the currency sign and the balance are joined in that order with no
          // separator added.
          text = view.context.getString(R.string.bookmaker_balance)
            .plus(currencySign)
            .plus(balance)
          show()
        }
    }

    private fun bindLoginButton(bookmaker: Bookmaker, view: View) {
      view.findViewById<AppBoldTextView>(R.id.loginButton).show()
      // The bookmaker code becomes the login button's accessibility description.
      AccessibilityHelper.setViewDescription(
        view.findViewById<AppBoldTextView>(R.id.loginButton),
        bookmaker.bookmakerCode
      )
      view.findViewById<AppBoldTextView>(R.id.loginButton)
        .setOnClickListener {
          bookmakerAdapterListener.onLoginClick(bookmaker)
        }
    }

    private fun bindSignupButton(bookmaker: Bookmaker, view: View) {
      view.findViewById<AppRegularTextView>(R.id.accountAction).apply {
        text = view.context.getString(R.string.bookmaker_signup)
        // Removes any start, top, end and bottom drawables from the action text.
        setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
        setOnClickListener {
          bookmakerAdapterListener.onSignupClick(bookmaker)
        }
        show()
      }
    }
  }

  override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
    holder.bind(items[position])
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
    // Reverses getItemViewType, since a view type is an ItemType ordinal. Reordering the enum
    // constants keeps both sides consistent.
    val itemType = ItemType.values()[viewType]
    val view =
      LayoutInflater.from(parent.context).inflate(itemType.layoutRes, parent, false)

    return itemType.createViewHolder(view, bookmakerAdapterListener, imageService)
  }

  fun submitBookmakers(bookmakers: Bookmakers) {
    val newItems = buildItems(bookmakers)
    // A first submission onto an empty list refreshes everything. Later submissions compute the
    // diff on the calling thread. items must hold the new list before dispatchUpdatesTo, because
    // the notifications it sends make the RecyclerView read getItemCount and bind from items.
    if (items.isNotEmpty()) {
      val result = DiffUtil.calculateDiff(
        BookmakerDiffCallback(
          items, newItems
        )
      )
      items = newItems
      result.dispatchUpdatesTo(this)
    } else {
      items = newItems
      notifyDataSetChanged()
    }
  }

  /**
   * Splits bookmakers by isKnown, keeping input order within each group, and puts each non-empty
   * group under a header formatted with that group's size. For example, two known bookmakers and
   * one unknown give five items: header(2), known, known, header(1), unknown. An empty input gives
   * an empty list.
   */
  private fun buildItems(listData: Bookmakers): List<ContentItem> {
    val yourItems = mutableListOf<BookmakerContentItem>()
    val otherItems = mutableListOf<BookmakerContentItem>()
    for (item in listData.bookmakers) {
      if (item.isKnown) {
        yourItems += BookmakerContentItem(item)
      } else {
        otherItems += BookmakerContentItem(item)
      }
    }
    val adapterData = mutableListOf<ContentItem>()
    if (yourItems.isNotNullOrEmpty()) {
      adapterData += BookmakersHeaderContentItem(
        resourceUtils.getString(R.string.bookmakers_your_bookmakers)
          .format(yourItems.size)
      )
      adapterData += yourItems
    }
    if (otherItems.isNotNullOrEmpty()) {
      adapterData += BookmakersHeaderContentItem(
        resourceUtils.getString(R.string.bookmakers_other_bookmakers)
          .format(otherItems.size)
      )
      adapterData += otherItems
    }
    return adapterData
  }

  override fun getItemCount(): Int {
    return items.size
  }

  /**
   * onCreateViewHolder maps this ordinal back to an ItemType.
   */
  override fun getItemViewType(position: Int): Int {
    return items[position].type.ordinal
  }

  enum class ItemType(
    val layoutRes: Int
  ) {
    HEADER(R.layout.fragment_bookmakers_header_item),
    BOOKMAKER(R.layout.fragment_onboarding_bookie_login_item);

    fun createViewHolder(
      view: View,
      bookmakerAdapterListener: BookmakerAdapterListener,
      imageService: ImageLoader
    ): BaseViewHolder = when (this) {
      BOOKMAKER -> BookmakerViewHolder(view, bookmakerAdapterListener, imageService)
      HEADER -> HeaderViewHolder(view)
    }
  }
}
